// Stand-in for Google Maps API v1 (Google APIs add-on, not served by any registry):
// com.google.android.maps.Overlay, a layer that a MapView draws over the map and passes taps to.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
