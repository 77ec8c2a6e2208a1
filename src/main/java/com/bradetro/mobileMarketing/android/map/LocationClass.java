/*
 * Reports one device location to a LocationResult. It first takes the freshest cached fix of the
 * enabled gps and network providers, and otherwise asks each enabled provider for a single live
 * update on the main looper. One listener serves both providers.
 */
package com.bradetro.mobileMarketing.android.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device location once, from the gps and network providers that are enabled.
 */
public class LocationClass {

	/**
	 * Receives the location found by getLocation.
	 */
	public interface LocationResult {
		void gotLocation(Location location);
	}

	/**
	 * Delivers the newest last known location of the enabled providers at once. Without one, it
	 * asks those providers for a single update and delivers the first that arrives. With no
	 * provider enabled nothing is delivered.
	 */
	public void getLocation(Context context, final LocationResult result) {
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		Location best = null;
		boolean anyEnabled = false;
		for (String provider : providers) {
			if (!locationManager.isProviderEnabled(provider)) {
				continue;
			}
			anyEnabled = true;
			Location last = locationManager.getLastKnownLocation(provider);
			// The newest fix is chosen by its time: gps last at 1000 and network at 2000 gives the
			// network fix. A cached fix is delivered synchronously, before getLocation returns.
			if (last != null && (best == null || last.getTime() > best.getTime())) {
				best = last;
			}
		}
		if (best != null) {
			result.gotLocation(best);
			return;
		}
		// With no enabled provider the callback is never called, so a caller waiting on it gets no
		// answer.
		if (!anyEnabled) {
			return;
		}
		LocationListener listener = new LocationListener() {
			public void onLocationChanged(Location location) {
				// The first update from any provider ends the request for all of them.
				locationManager.removeUpdates(this);
				result.gotLocation(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				// The update callback runs on the main thread, whatever thread called getLocation.
				locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
			}
		}
	}
}
