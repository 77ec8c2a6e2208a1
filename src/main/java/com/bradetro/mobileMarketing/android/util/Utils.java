package com.bradetro.mobileMarketing.android.util;

import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.EBradetroApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This class is currently used for utility methods...
 */
public class Utils {

	/**
	 * Auto-scale a TextView to fit into a desired width.
	 * 
	 * @param context (Context)- The activity that is currently running.
	 * @param textView (TextView)- The TextView that is to be scaled.
	 * @param desiredWidth (int)- The desired pixel width of the TextView.
	 */
	public static void autoScaleTextViewTextToWidth(Context context,
			TextView textView, int desiredWidth) {

		// Extract the text as a string.
		String text = textView.getText().toString();

		// Start from the current text size.
		float textSize = textView.getTextSize();

		// Set the paint based on the text within the textView.
		Paint paint = textView.getPaint();

		// Check the paint width versus the width of the desired field. If the
		// width is still larger than the desired value, subtract 1 from the
		// text size
		// and continue re-checking.
		while (paint.measureText(text) > desiredWidth) {
			// The loop ends only once the text fits, and the paint belongs to the view, so each
			// setTextSize call changes what the next measureText returns.
			textSize--;
			textView.setTextSize(textSize);
		}
	}

	public static void deleteFile(File file) {

		// Children are deleted first because a directory must be empty before it can be deleted.
		// The results of delete are ignored, so failures are silent.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}

			file.delete();
		} else if (file.isFile()) {
			file.delete();
		}
	}

	public static String formatDuration(int duration) {

		// Minutes wrap at 60, for example 3725 seconds gives "02:05", so this suits durations
		// under an hour.
		SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
		// The duration is not a time of day: no zone offset may shift its minutes.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Convert the duration from seconds to milliseconds.
		Date date = new Date(duration * 1000);

		return dateFormat.format(date);
	}

	public static int getScreenHeight(Context context) {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		return display.getHeight();
	}

	public static int getScreenWidth(Context context) {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		return display.getWidth();
	}

	public static int getSmallestDimension(Context context) {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		int width  = display.getWidth();
		int height = display.getHeight();
		
		// Returns the shorter side, so the result is the same in portrait and landscape.
		if (width < height) {
			return width;
		} else {
			return height;
		}
	}

	public static ArrayList<String> getThumbnailUrls(List<String> imageUrls) {

		ArrayList<String> newImageUrls = new ArrayList<String>();

		// A null list gives an empty list, never null.
		if (imageUrls != null) {

			for (String imageUrl : imageUrls) {

				// Find the position of the last dot in the url.
				int dot = imageUrl.lastIndexOf('.');

				// Extract the url before the dot.
				String urlStart = imageUrl.substring(0, dot);

				// Extract the url starting from the dot.
				String urlEnd = imageUrl.substring(dot);

				// Concatenate the strings.
				String newImageUrl = urlStart + "_thumb" + urlEnd;

				newImageUrls.add(newImageUrl);
			}
		}

		return newImageUrls;
	}

	public static boolean isLargeDisplay(Context context) {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		int width  = display.getWidth();
		int height = display.getHeight();

		// Both sides must be at least 480 pixels, so rotating the screen does not change the
		// result.
		return width >= 480 && height >= 480;
	}
 
	public static boolean isNetworkAvailable() {
		
		boolean connected = false;
		
		// Uses the application-wide context, so it can be called without an Activity once
		// EBradetroApplication.context is set.
		ConnectivityManager cm =
		        (ConnectivityManager) EBradetroApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null) {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if(activeNetwork != null) {
				// A network that is still connecting counts as available.
				connected = activeNetwork.isConnectedOrConnecting();
			}
		}
		
		return connected;
	}

	public static boolean mediaIsAvailable() {

		boolean mediaAvailable;

		String state = Environment.getExternalStorageState();

		// Only read-write media counts as available, and a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			// We can read and write the media.
			mediaAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

			// We can only read the media.
			mediaAvailable = false;
		} else {

			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			mediaAvailable = false;
		}

		return mediaAvailable;
	}
}
