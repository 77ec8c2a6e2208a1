// Stand-in for Google Maps API v1 (Google APIs add-on, not served by any registry):
// com.google.android.maps.MapView. No tiles: a plain background (light for map mode, dark for
// satellite mode), its overlays drawn over it, taps passed to them, and child views placed at GeoPoints.
// GeoPoints map to pixels linearly around the centre, at 256 * 2^zoom pixels per 360 degrees.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MAP_COLOR = 0xFFEDE6D6;
	private static final int SATELLITE_COLOR = 0xFF3E5238;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean satellite;
	private float downX;
	private float downY;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = pixelsPerDegree();
			out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - controller.center.getLongitudeE6()) / 1e6 * scale);
			out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - controller.center.getLatitudeE6()) / 1e6 * scale);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double scale = pixelsPerDegree();
			int lat = controller.center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / scale * 1e6);
			int lon = controller.center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / scale * 1e6);
			return new GeoPoint(lat, lon);
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSatellite(false);
	}

	private double pixelsPerDegree() {
		// At zoom 1 this spans 360 degrees in 512 pixels, while the real MapView's equator is 256
		// pixels long at zoom 1 and its latitude follows Mercator, not a straight line.
		return 256.0 * Math.pow(2, controller.zoom) / 360.0;
	}

	/** No zoom controls are shown by this stand-in. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
		setBackgroundColor(on ? SATELLITE_COLOR : MAP_COLOR);
	}

	public boolean isSatellite() {
		return satellite;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			// Only the non-shadow pass is drawn; the real MapView calls each overlay's draw with
			// shadow true first, then false.
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** A touch that goes down and up without moving is a tap, passed to the overlays, topmost first. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A touch that moves beyond the slop is dropped: unlike the real MapView, dragging
			// never pans the map.
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						invalidate();
						break;
					}
				}
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** Children with MapView.LayoutParams sit at their point, aligned by their alignment gravity. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				projection.toPixels(lp.point, p);
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x = horizontal == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : horizontal == Gravity.RIGHT ? p.x - w : p.x;
				y = vertical == Gravity.CENTER_VERTICAL ? p.y - h / 2 : vertical == Gravity.BOTTOM ? p.y - h : p.y;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
