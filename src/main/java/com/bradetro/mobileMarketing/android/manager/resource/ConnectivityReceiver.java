/*
 * Reacts to connectivity broadcasts by updating the shared ResourceManager.isNetworkConnected
 * flag. When the resulting state is connected, it also restarts both the general download queue
 * and the video queue.
 */
package com.bradetro.mobileMarketing.android.manager.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {
	private static final String TAG = ConnectivityReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		State state = info.getState();
		// Starts from the current flag, so any state other than CONNECTED or DISCONNECTED keeps
		// the previous value. For example, a CONNECTING broadcast while offline leaves the flag
		// false and runs no queue.
		boolean newConnectivity = ResourceManager.isNetworkConnected;

		// Currently not supporting connecting/disconnecting states so they will be ignored.
		if (State.CONNECTED.equals(state)) {
			newConnectivity = true;
		}
		else if (State.DISCONNECTED.equals(state)) {
			newConnectivity = false;
		}

		Log.d(TAG, "New conntectivity: " + newConnectivity);
		ResourceManager.isNetworkConnected = newConnectivity;

		// Runs on every CONNECTED broadcast, even when the flag was already true before this one.
		if (newConnectivity) {
			// When network comes back, check queue for anything immediate.
			ResourceManager.runQueue();
			ResourceManager.runVideoQueue();
		}

	}
}
