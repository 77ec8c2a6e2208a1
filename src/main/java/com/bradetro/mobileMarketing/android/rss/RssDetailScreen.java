/*
 * Detail screen for one feed entry, filled entirely from the intent extras that RssAdapter puts on
 * it: screen title, item title, timestamp, alternate URL, description and image URL. The
 * isTwitterFeed extra decides whether the description is shown as linked plain text or as HTML in
 * a WebView. The image stays hidden until ResourceManager delivers a drawable for the image URL.
 */
package com.bradetro.mobileMarketing.android.rss;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;

public class RssDetailScreen extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rss_reader_detail_screen);

		TextView screenTitleText = (TextView) findViewById(R.id.rssScreenTitle);
		screenTitleText.setText(getIntent().getStringExtra("screenTitle"));

		TextView itemTitleText = (TextView) findViewById(R.id.rssDetailTitle);
		itemTitleText.setText(getIntent().getStringExtra("itemTitle"));

		TextView timeStampText = (TextView) findViewById(R.id.rssDetailTimeStamp);
		timeStampText.setText(getIntent().getStringExtra("timeStamp"));

		TextView alternateUrlText = (TextView) findViewById(R.id.rssDetailAlternateUrl);
		alternateUrlText.setText(getIntent().getStringExtra("alternateUrl"));

		String text = getIntent().getStringExtra("itemDescription");

		// Defaults to true, so an intent without this extra is shown as plain text.
		boolean isTwitterFeed = getIntent().getBooleanExtra("isTwitterFeed", true);

		if (isTwitterFeed){
			TextView descriptionText = (TextView) findViewById(R.id.rssDetailDescriptionText);

			descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
			// The auto-link mask must be set before setText, because linkification is applied when
			// the text is set. LinkMovementMethod makes the detected URLs tappable.
			descriptionText.setAutoLinkMask(Linkify.WEB_URLS);
			descriptionText.setText(text);

			descriptionText.setVisibility(View.VISIBLE);
		}
		else {
			WebView descriptionText = (WebView)findViewById(R.id.rssDetailDescriptionHtml);
			descriptionText.loadData(text,  "text/html","utf-8");
			descriptionText.setVisibility(View.VISIBLE);
		}

		final ImageView image = (ImageView) findViewById(R.id.rssDetailImage);

		// Hidden first so that no empty placeholder shows while the image loads or after a failed
		// load. execute reveals the image with its drawable, and fail keeps it hidden.
		image.setVisibility(View.GONE);
		ResourceManager.getDrawable(getIntent().getStringExtra("imageUrl"), new ResourceManagerCallback<Drawable>() {

			@Override
			public Void execute(Drawable result) {
				image.setImageDrawable(result);
				image.setVisibility(View.VISIBLE);
				return null;
			}

			@Override
			public void fail(Exception e) {
				image.setVisibility(View.GONE);

			}
		});
	}


	@Override
	public void onClick(View v) {
	}

}
