/*
 * Shows the text passed in the "info" intent extra in a single text view; the activity does
 * nothing else.
 */
package com.bradetro.mobileMarketing.android.slideshow;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.R;

public class SlideShowInfoPopup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slide_show_info_popup);

        TextView text = (TextView) findViewById(R.id.SlideShowInfoText);

        text.setText(getIntent().getStringExtra("info"));
    }
}
