// Stand-in for Google Maps API v1 (Google APIs add-on, not served by any registry):
// com.google.android.maps.Projection, conversion between GeoPoints and the MapView's pixels.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
