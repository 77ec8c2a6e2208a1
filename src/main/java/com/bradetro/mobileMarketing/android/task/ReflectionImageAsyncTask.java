/*
 * Builds the reflected image in doInBackground and hands it to the handler in onPostExecute. The
 * cache is checked first under a name derived from the url. On a miss, the original is loaded
 * through ResourceManager, reflected and recycled, and the result is written to the cache as PNG
 * before it is returned. Any exception or out-of-memory error ends in a null result.
 */
package com.bradetro.mobileMarketing.android.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;

import java.io.OutputStream;

/**
 * Makes the image of a url (remote, or a file of the bundle) with its reflection below it: the
 * lower half of the image upside down, fading out. The result is kept in the cache as
 * "<name>_reflection.png" beside the image, and later tasks for the same url read it from there.
 * The handler gets what 1 with the bitmap as obj, or what 0 on any failure.
 */
public class ReflectionImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

	private static final String TAG = ReflectionImageAsyncTask.class.getSimpleName();

	/**
	 * Rows of transparent pixels between the image and its reflection.
	 */
	private static final int REFLECTION_GAP = 4;

	private final String url;
	private final Handler handler;

	public ReflectionImageAsyncTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			// Replaces the extension, so photos/a.jpg gives photos/a_reflection.png. A url without
			// a dot makes lastIndexOf return -1 and substring throw, which ends in the catch and a
			// null result.
			String reflectionName = url.substring(0, url.lastIndexOf('.')) + "_reflection.png";

			Bitmap reflected = ResourceManager.fileExists(reflectionName) ? loadBitmap(reflectionName) : null;

			if (reflected == null) {
				Bitmap original = loadBitmap(url);
				if (original == null) {
					Log.e(TAG, "Could not load image: " + url);
					return null;
				}

				reflected = createReflectedImage(original);
				// Once the original is drawn into the new bitmap it is no longer needed, and
				// recycling frees its pixels early.
				original.recycle();

				OutputStream out = ResourceManager.saveFileInCache(reflectionName);
				try {
					reflected.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					// The stream is closed even when compress throws; the exception then reaches
					// the catch and the task returns null.
					out.close();
				}
			}

			return reflected;
		} catch (Exception | OutOfMemoryError e) {
			Log.e(TAG, "Could not make the reflection of: " + url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		handler.sendMessage(handler.obtainMessage(result != null ? 1 : 0, result));
	}

	/**
	 * ResourceManager downloads the file first when it is not cached yet.
	 */
	private static Bitmap loadBitmap(String handle) {
		// A one-element array lets the anonymous callback store a result. The method returns
		// whatever execute stored by the time getBitmap returns, or null if nothing was stored, as
		// after fail.
		final Bitmap[] bitmap = new Bitmap[1];

		ResourceManager.getBitmap(handle, new ResourceManagerCallback<Bitmap>() {

			public Void execute(Bitmap result) {
				bitmap[0] = result;
				return null;
			}

			public void fail(Exception e) {
				Log.e(TAG, "Could not get image: " + handle, e);
			}
		});

		return bitmap[0];
	}

	private static Bitmap createReflectedImage(Bitmap original) {
		int width = original.getWidth();
		int height = original.getHeight();

		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// Takes the rows from height/2 down, mirrored vertically; for an image 200 rows high, rows
		// 100 to 199 come out upside down.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, flip, false);

		// Room for the original, the gap and the half-height reflection: 200 + 4 + 100 = 304 rows.
		Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
		reflection.recycle();

		// Keeps the reflection's pixels only as much as the gradient is opaque.
		Paint paint = new Paint();
		// The gradient runs from the reflection's top to the bitmap's bottom and fades to a fully
		// transparent end colour; CLAMP holds the end colours beyond that span.
		paint.setShader(new LinearGradient(0, height + REFLECTION_GAP, 0, result.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height + REFLECTION_GAP, width, result.getHeight(), paint);

		return result;
	}
}
