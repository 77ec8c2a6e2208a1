/*
 * Stands in for WallpaperManager under Robolectric. setBitmap (the overload that takes a crop
 * hint, a backup flag and a target) records the full image, and getWallpaper hands that image back
 * to tests.
 */
package com.bradetro.mobileMarketing.android;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper: keeps the bitmap an app sets. Robolectric 4.18.1's own shadow of
 * WallpaperManager names a class that SDK 35 lacks (android.app.wallpaper.WallpaperDescription), so
 * any use of WallpaperManager fails with NoClassDefFoundError; this one, registered in
 * robolectric.properties, takes its place.
 */
@Implements(WallpaperManager.class)
public class StoringWallpaperManager {

	/**
	 * The field is null until setBitmap runs, and each later call overwrites it.
	 */
	private Bitmap wallpaper;

	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
		// The crop hint, backup flag and which are all ignored, so the last bitmap set wins
		// whatever target it names.
		wallpaper = fullImage;
		return 1;
	}

	/** The wallpaper last set. */
	public Bitmap getWallpaper() {
		return wallpaper;
	}
}
