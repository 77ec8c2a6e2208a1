/*
 * Supplies image views for a gallery of image URLs, keeping one view per position and one bitmap
 * per position. A bitmap already in the array is shown at once; otherwise a
 * ReflectionImageAsyncTask fetches it, and a Handler callback stores it in the array and sets it
 * on the view. The bitmap array can be passed in and read back, so loaded images outlive the
 * adapter.
 */
package com.bradetro.mobileMarketing.android.slideshow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradetro.mobileMarketing.android.GenericListAdapter;
import com.bradetro.mobileMarketing.android.task.ReflectionImageAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideShowGalleryAdapter extends GenericListAdapter<Activity, String> {

    static final String TAG = SlideShowGalleryAdapter.class.getName();

    /**
     * Keyed by position: the view built the first time for a position is returned on every later
     * call for it, and convertView is ignored.
     */
    Map<Integer, View> cachedViews = new HashMap<Integer, View>();

    private Bitmap[] loadedBitmaps = null;

    public SlideShowGalleryAdapter(Activity owner, List<String> items, final Bitmap[] loadedBitmaps) {
        super(owner, items);
        // A fresh array has one null slot per URL, so every image starts unloaded.
        this.loadedBitmaps = loadedBitmaps == null ? new Bitmap[items.size()] : loadedBitmaps;
    }

    public Bitmap[] getLoadedBitmaps() {
        return loadedBitmaps;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String imageUrl = items.get(position);

        final View view;

        if (cachedViews.containsKey(position)) {
            view = cachedViews.get(position);
            Log.d(TAG, "Using cached gallery view");
        } else {
            view = new ImageView(owner);
            Log.d(TAG, "Creating new cached gallery view");

            synchronized (cachedViews) {
                cachedViews.put(position, view);
            }

            if (loadedBitmaps != null && loadedBitmaps.length >= position && loadedBitmaps[position] != null) {
                ImageView v = (ImageView) view;
                v.setImageBitmap(loadedBitmaps[position]);
            } else {
                // Load the image in the background and keep it for reuse
                new ReflectionImageAsyncTask(imageUrl, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Only a message whose what equals 1 carries a bitmap; other messages are
                        // ignored, and returning false leaves them unhandled.
                        if (msg.what == 1) {
                            Bitmap bitmap = (Bitmap) msg.obj;

                            loadedBitmaps[position] = bitmap;

                            ImageView v = (ImageView) view;
                            v.setImageBitmap(bitmap);
                        }
                        return false;
                    }
                })).execute();
            }
        }

        return view;
    }   
}
