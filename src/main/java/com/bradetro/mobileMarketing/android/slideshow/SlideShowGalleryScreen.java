/*
 * Shows a full-screen gallery of the image URLs passed in the "images" extra, starting at the
 * "focusSlide" position. Tapping an image returns its position as "slide" with RESULT_OK and
 * closes the screen. Loaded bitmaps are handed over across a configuration change so the images
 * are not fetched again.
 */
package com.bradetro.mobileMarketing.android.slideshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.landefen.model.type.Model;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;

import java.util.List;

public class SlideShowGalleryScreen extends ModelActivity<Model> {

    private Gallery gallery;
    private SlideShowGalleryAdapter adapter;

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The returned array comes back from getLastNonConfigurationInstance in the next setup and
        // is passed to the new adapter.
        return adapter.getLoadedBitmaps();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setup() {
        setContentView(R.layout.slide_show_gallery);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gallery = (Gallery) findViewById(R.id.SlideShowGallery);

        List<String> imageUrls = (List<String>) getIntent().getSerializableExtra("images");

        // Null on a first start, in which case the adapter allocates its own array.
        Bitmap[] loadedBitmaps = (Bitmap[]) getLastNonConfigurationInstance();

        adapter = new SlideShowGalleryAdapter(this, imageUrls, loadedBitmaps);

        gallery.setAdapter(adapter);

        gallery.setSelection(getIntent().getIntExtra("focusSlide", 0), true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("slide", position);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }
}
