// Stand-in for Google Maps API v1 (Google APIs add-on, not served by any registry):
// com.google.android.maps.MapController, which holds the centre and zoom level of its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		// Any level is kept as given; the real setZoom clamps it to the range it supports.
		zoom = zoomLevel;
		mapView.requestLayout();
		mapView.invalidate();
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}
}
