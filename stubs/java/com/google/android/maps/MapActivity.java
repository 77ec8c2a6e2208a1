// Stand-in for Google Maps API v1 (Google APIs add-on, not served by any registry):
// com.google.android.maps.MapActivity, the base Activity of a screen that holds a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
