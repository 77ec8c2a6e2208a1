package com.bradetro.mobileMarketing.android.browser;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landefen.model.type.Browser;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.util.Utils;

public class BrowserScreen extends ModelActivity<Browser> {
	
	//
	// Shows the web page
	//
	private WebView browser;	
	
	//
	// Whether or not to show navigation arrows. If not,
	// the back button closes the screen.
	//
	private boolean navArrows;
		
	//
	// Shows a loading progress bar
	//
	private ProgressBar progress;
				
	/**
	 * With navArrows off, back always closes the screen, even when the page has history.
	 */
	@Override
	public void onBackPressed() {
		//
		// Determine whether or not we should navigate back, or whether we should
		// close the activity.
		//
		if (navArrows && browser != null && browser.canGoBack()) {
			browser.goBack();
		} else {
			finish();
		}
	}
	
	@Override
	protected void setup() {
		setContentView(R.layout.browser);
		
		Browser model = getModel();				
		
		//
		// Setup the web view
		//
		browser = (WebView)findViewById(R.id.BrowserWebView);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setWebViewClient(new BrowserScreenWebViewClient());
		
		//
		// Setup the progress bar
		//
		progress = (ProgressBar)findViewById(R.id.BrowserViewProgress);
		
		navArrows = model.isNavArrows();
		
		// Without a network no page is requested. onPageFinished then never runs, so the progress
		// bar stays as the layout left it.
		if (Utils.isNetworkAvailable()) {
			browser.loadUrl(model.getUrl());
		} else {
			showErrorDialog("[browser_network_required]");
		}
	}
	
	//
	// Custom web view client to handle page loading events.
	//
	private class BrowserScreenWebViewClient extends WebViewClient {
		
		@Override
		public void onLoadResource(WebView view, String url) {
			d("OnLoadResource called:{0}", url);
			super.onLoadResource(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Nothing here shows the bar again, so later page loads run without it.
			progress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
		
		/**
		 * Loading the url here and returning true keeps every link inside this WebView rather than
		 * handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			d("shouldOverrideUrlLoading called:{0}", url);
			return true;
		}
		
	}
		
}
