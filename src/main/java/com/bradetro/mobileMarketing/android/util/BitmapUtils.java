/*
 * Computes a downscale factor for an image file from its header alone, without decoding any
 * pixels.
 */
package com.bradetro.mobileMarketing.android.util;

import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

	/**
	 * Reads only the image bounds of the file and returns how many times it must be shrunk to fit
	 * inside maxWidth by maxHeight, for example 2.5 for a 1000x500 image and 400x400. An image that
	 * already fits, or one whose bounds can't be read, gives 1.
	 */
	public static float getBestFitBitmapScale(File file, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);

		float scale = 1;
		// An unreadable file leaves outWidth and outHeight non-positive, and non-positive limits
		// would divide by zero, so both cases keep the scale at 1.
		if (options.outWidth > 0 && options.outHeight > 0 && maxWidth > 0 && maxHeight > 0) {
			scale = Math.max((float) options.outWidth / maxWidth, (float) options.outHeight / maxHeight);
		}

		return Math.max(scale, 1);
	}
}
