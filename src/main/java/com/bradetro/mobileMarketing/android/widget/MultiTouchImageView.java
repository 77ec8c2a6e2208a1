/*
 * Switches between two modes by scale type. FIT_CENTER shows the whole image and passes flings and
 * taps to the callbacks, while MATRIX draws through a matrix that pinches zoom and scrolls pan.
 * Every touch goes first to the scale detector, and to the gesture detector only when no pinch is
 * in progress. The first pinch copies the fitted image matrix as its start, and a pinch that ends
 * near the fitted scale goes back to FIT_CENTER.
 */
package com.bradetro.mobileMarketing.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bradetro.mobileMarketing.android.util.Callback;

/**
 * An image that zooms with two fingers and can be dragged while zoomed. While it shows the whole
 * image, flings and single taps go to the callbacks; while zoomed, a fling or drag moves the image.
 */
public class MultiTouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4;

	public static class FlingEvent {
		public final MotionEvent e1;
		public final MotionEvent e2;
		public final float velocityX;
		public final float velocityY;

		public FlingEvent(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			this.e1 = e1;
			this.e2 = e2;
			this.velocityX = velocityX;
			this.velocityY = velocityY;
		}
	}

	private Callback<FlingEvent, Boolean> flingCallback;
	private Callback<MotionEvent, Boolean> singleTapCallback;

	private final Matrix matrix = new Matrix();
	/**
	 * Scratch array for reading matrix entries, reused on each gesture step.
	 */
	private final float[] values = new float[9];
	/** The scale of the image when it fits the view, the least it can be zoomed to. */
	private float fitScale;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public MultiTouchImageView(Context context) {
		super(context);
		init(context);
	}

	public MultiTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return singleTapCallback != null && singleTapCallback.execute(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!isZoomed()) {
					return false;
				}
				// distanceX and distanceY are the last finger movement reversed, so negating them
				// moves the image with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// While zoomed, onFling returns false and the callback is not called.
				return !isZoomed() && flingCallback != null && flingCallback.execute(new FlingEvent(e1, e2, velocityX, velocityY));
			}
		});

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getDrawable() == null) {
					return false;
				}
				if (!isZoomed()) {
					// Zooming starts from the fitted image as it is drawn now.
					matrix.set(getImageMatrix());
					// The fitted scale read here is the floor for every later zoom step until
					// reset.
					fitScale = getScale();
					setScaleType(ScaleType.MATRIX);
				}
				// Clamps the new scale between fitScale and four times fitScale. With fitScale
				// 0.5, current scale 1.8 and factor 1.5, the target 2.7 becomes 2, so the applied
				// factor is 2 / 1.8, about 1.11.
				float scale = Math.max(fitScale, Math.min(getScale() * detector.getScaleFactor(), fitScale * MAX_ZOOM));
				float factor = scale / getScale();
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// A scale no more than 1% above fitScale counts as fitted.
				if (isZoomed() && getScale() <= fitScale * 1.01f) {
					reset();
				}
			}
		});
	}

	/**
	 * Shows the whole image again.
	 */
	public void reset() {
		// Leaving MATRIX is what marks the view unzoomed, and the next pinch rebuilds the matrix
		// from the fitted one.
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// A new image always starts unzoomed.
		reset();
		super.setImageDrawable(drawable);
	}

	public void setOnFlingCallback(Callback<FlingEvent, Boolean> callback) {
		flingCallback = callback;
	}

	public void setOnSingleTapCallback(Callback<MotionEvent, Boolean> callback) {
		singleTapCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always true, so the view keeps receiving the rest of each gesture.
		return true;
	}

	private boolean isZoomed() {
		return getScaleType() == ScaleType.MATRIX;
	}

	private float getScale() {
		matrix.getValues(values);
		// Reads only the X scale; every scaling here is uniform, so it stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Keeps the image covering the view on each side where it is larger than the view, and centred
	 * where it is smaller, then shows it.
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);

		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		matrix.postTranslate(shift(rect.left, rect.right, width), shift(rect.top, rect.bottom, height));

		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, float size) {
		if (end - start <= size) {
			// When the image is no larger than the view, it is centred: with size 100 and the
			// image from 10 to 70, the shift is (100 - 60) / 2 - 10 = 10, so it spans 20 to 80.
			return (size - (end - start)) / 2 - start;
		}
		// A larger image first closes a gap at the start, then one at the end. With size 100, an
		// image from 30 to 230 shifts by -30, and one from -150 to 60 shifts by 40.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
