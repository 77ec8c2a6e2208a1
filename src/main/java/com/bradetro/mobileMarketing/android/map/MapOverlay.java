/*
 * Holds the map's pin items in a list and serves them to ItemizedOverlay through size and
 * createItem. addOverlay calls populate after each add so the overlay takes up the new item. Taps
 * are answered with one shared balloon view: it is created and added to the MapView on the first
 * tap and moved on later taps.
 */
package com.bradetro.mobileMarketing.android.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Draws a pin for each item on the map. Tapping a pin shows a BalloonOverlayView with the item's
 * title above it; the balloon opens the directions screen with the map screen's intent.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private Context context;
	private MapView mapView;
	private Intent mapIntent;
	private Activity mapActivity;
	private int markerHeight;
	private BalloonOverlayView<OverlayItem> balloonView;

	public MapOverlay(Drawable defaultMarker, Context context, MapView mapView, Intent mapIntent, Activity mapActivity) {
		// boundCenterBottom anchors the marker image at its bottom centre, so a pin's tip sits on
		// the item's point.
		super(boundCenterBottom(defaultMarker));
		this.context = context;
		this.mapView = mapView;
		this.mapIntent = mapIntent;
		this.mapActivity = mapActivity;
		// The balloon is lifted by the pin's height so that it sits above the pin.
		markerHeight = defaultMarker.getIntrinsicHeight();
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	/**
	 * Shows the balloon for the tapped item, moving the one balloon of this overlay to that item.
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = overlays.get(index);
		MapView.LayoutParams params = new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
		// Only the first tap adds a view to the map. Later taps reuse it by changing its data and
		// its layout params, which carry the item's geo point.
		if (balloonView == null) {
			balloonView = new BalloonOverlayView<OverlayItem>(context, markerHeight, mapIntent, mapActivity);
			balloonView.setData(item);
			mapView.addView(balloonView, params);
		} else {
			balloonView.setData(item);
			balloonView.setLayoutParams(params);
		}
		// Returning true marks the tap as handled by this overlay.
		return true;
	}
}
