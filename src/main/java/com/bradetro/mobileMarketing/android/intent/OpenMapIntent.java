package com.bradetro.mobileMarketing.android.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bradetro.mobileMarketing.android.map.MapScreen;

/**
 * <code>OpenMapIntent</code> opens the map screen for a location.
 */
public class OpenMapIntent extends Intent {

  /**
   * Instantiate a new <code>OpenMapIntent</code> and start it.
   * @param owner the context starting the map screen
   */
  public OpenMapIntent(Context owner, String latitude, String longitude,
		  String phone, String address, String imageUrl, String phonelbl, String addresslbl,
		  String centerName) {
	// The explicit component means only MapScreen can receive this intent. The location and
	// contact values travel as string extras, nulls included.
	super(owner, MapScreen.class);
	try {
		this.putExtra("latitude", latitude);
	    this.putExtra("longitude", longitude);
	    this.putExtra("phone", phone);
	    this.putExtra("imageUrl", imageUrl);
	    this.putExtra("address", address);
	    this.putExtra("phonelbl", phonelbl);
	    this.putExtra("addresslbl", addresslbl);
	    this.putExtra("ctrName", centerName);
	    owner.startActivity(this);
	} catch (ActivityNotFoundException e) {
		// Failure is only logged; the caller gets no signal that the map did not open.
		Log.e(this.getClass().getPackage().getName(), "Could not open map.  Activity not found.", e);
	}	
  }
	
}
