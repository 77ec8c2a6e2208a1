package com.bradetro.mobileMarketing.android.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * <code>DialPhoneIntent</code> places a call to the given number.
 */
public class DialPhoneIntent extends Intent {

  /**
   * Instantiate a new <code>DialPhoneIntent</code> and start it.
   * @param owner the context starting the call
   * @param phoneNumber the number to dial
   */
  public DialPhoneIntent(Context owner, String phoneNumber) {
	try {
	  // ACTION_CALL dials immediately rather than opening the dialer.
	  setAction(Intent.ACTION_CALL);
	  setData(Uri.parse("tel:" + phoneNumber));
	  owner.startActivity(this);
	} catch (ActivityNotFoundException e) {
		Log.e(this.getClass().getPackage().getName(), "Could not dial number.  Activity not found.", e);
  }	
  }
}
