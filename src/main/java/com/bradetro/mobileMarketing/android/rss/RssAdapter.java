/*
 * Binds feed entries to list rows and opens RssDetailScreen when a row is tapped. The
 * isTwitterFeed flag and whether the entry has an enclosure choose among four row layouts. The
 * flag also decides whether the description goes into a TextView or, wrapped in a styled HTML
 * page, into a WebView. The click handler copies the title, date and image URL out of the row
 * views into intent extras. The nested touch listener turns taps on the WebView into row clicks.
 */
package com.bradetro.mobileMarketing.android.rss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.R;

import java.util.ArrayList;

public class RssAdapter extends ArrayAdapter<RssAdapterItem> {
	private final Activity context;
	private final ArrayList<RssAdapterItem> items;
	private String title;
	/**
	 * True selects plain-text rows and detail text; false selects HTML rendered in a WebView.
	 */
	private boolean isTwitterFeed;

	public RssAdapter(Activity context, int pResId, int textViewResourceId, ArrayList<RssAdapterItem> rssItems, String title, boolean isTwitterFeed) {
		super(context, pResId, textViewResourceId, rssItems);
		this.context = context;
		this.items = rssItems;
		this.title = title;
		this.isTwitterFeed = isTwitterFeed;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RssAdapterItem rssItem = items.get(position);

		if (!isTwitterFeed){
		}

		// A fresh row is inflated on every call rather than reusing convertView, so the chosen
		// layout always matches this entry's mode and enclosure.
		final LayoutInflater li = context.getLayoutInflater();
		View container;
		if (!isTwitterFeed) {
			if (rssItem.getRssEnclosure() != null){
				container = li.inflate(R.layout.rss_reader_item_image_web, null);
			}
			else {
				container = li.inflate(R.layout.rss_reader_item_web, null);
			}
		} 
		else {
			if (rssItem.getRssEnclosure() != null){
				container = li.inflate(R.layout.rss_reader_item_image, null);
			}
			else{container = li.inflate(R.layout.rss_reader_item, null);}
		}

		// An empty description hides the chevron. The description must not be null here, because
		// equals is called on it.
		if (rssItem.getRssDescription().equals("")) {
			ImageView img = (ImageView) container.findViewById(R.id.ExpCenterListItemChevron);
			img.setVisibility(View.GONE);
		}

		TextView titleTextView = (TextView)container.findViewById(R.id.RssReaderTitleDescription);
		titleTextView.setText(rssItem.getRssTitle());


		String text = rssItem.getRssDescription();
		if (isTwitterFeed){
			TextView descriptionText = (TextView)container.findViewById(R.id.RssReaderItemDescription);
			descriptionText.setText(text);
			descriptionText.setVisibility(View.VISIBLE);
		}
		else {
			// Wraps the description in a minimal page with a small body font and no margins. For
			// example, "<p>Hi</p>" becomes a full html document whose body is that paragraph.
			text = "<html> \n" +
					"<head> \n" +
					"<style type=\"text/css\"> \n" +
					"body {font-family: \"helvetica\"; font-size: 12; margin: 0; padding: 0; }\n" +
					"</style> \n" +
					"</head> \n" +
					"<body>" + 
					text + 
					"</body> \n" +
					"</html>";

			WebView descriptionTextWeb = (WebView)container.findViewById(R.id.rssDetailDescriptionHtml);
			descriptionTextWeb.loadData(text,  "text/html","utf-8");
			descriptionTextWeb.setVisibility(View.VISIBLE);
			// The WebView is non-focusable, JavaScript is off, and the touch listener below
			// forwards taps, so the embedded page does not swallow the row's clicks.
			descriptionTextWeb.setFocusable(false);

			descriptionTextWeb.getSettings().setJavaScriptEnabled(false);
			descriptionTextWeb.setWebViewClient(new WebViewClient());
			descriptionTextWeb.setOnTouchListener(new WebViewClickListener(descriptionTextWeb, container, position));

		}

		TextView dateTextView = (TextView)container.findViewById(R.id.RssReaderItemDate);
		String date = rssItem.getRssDate();
		dateTextView.setText(date);

		if (rssItem.getRssEnclosure() != null){
			ImageView imgView = (ImageView)container.findViewById(R.id.RssReaderImage);
			imgView.setImageDrawable(rssItem.getRssEnclosure());

			// The image URL is kept in a row TextView so the click handler can read it back from
			// the view.
			TextView imageUrl = (TextView) container.findViewById(R.id.rssImageUrl);
			String urlImage = rssItem.getImageUrl();
			imageUrl.setText(urlImage);
		}

		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isEmpyCell =false;
				
				Intent detailIntent = new Intent(context, RssDetailScreen.class);
				detailIntent.putExtra("screenTitle", RssAdapter.this.title);

				// Values are read from the tapped row's views (v is the container), not from
				// rssItem, so they carry exactly what was bound.
				TextView auxTextView = (TextView)v.findViewById(R.id.RssReaderTitleDescription);					
				detailIntent.putExtra("itemTitle", auxTextView.getText());

				String text = rssItem.getRssDescription();
				if (!isTwitterFeed){
					text = "<html><body>" + text + "</body></html>";
				}
				detailIntent.putExtra("itemDescription", text);

				if (auxTextView.getText().equals("")) {
					isEmpyCell = true;
				}

				detailIntent.putExtra("timeStamp", ((TextView)v.findViewById(R.id.RssReaderItemDate)).getText());

				detailIntent.putExtra("imageUrl", ((TextView)v.findViewById(R.id.rssImageUrl)).getText());

				detailIntent.putExtra("isTwitterFeed", isTwitterFeed);
				detailIntent.putExtra("alternateUrl", rssItem.getAlternateUrl());
				// Rows whose title text is empty do not open the detail screen.
				if (!isEmpyCell){
					context.startActivity(detailIntent);
				}
			}
		});

		return container;
	}


	/**
	 * Forwards taps on the embedded web view as clicks on the list row.
	 */
	private class WebViewClickListener implements View.OnTouchListener {
		private View vg;

		public WebViewClickListener(WebView wv, View vg, int position) {
			this.vg = vg;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)   {
			boolean result = false;

			// ACTION_UP fires the row click and consumes the event, and ACTION_CANCEL is also
			// consumed. ACTION_DOWN and other actions return false, so the WebView still receives
			// them.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;

			case MotionEvent.ACTION_UP:
				sendClick();
				result = true;
				break;

			case MotionEvent.ACTION_CANCEL:
				result = true;
				break;
			}

			return result;
		}


		public void sendClick() {

			vg.performClick(); 
		}

	}
}
