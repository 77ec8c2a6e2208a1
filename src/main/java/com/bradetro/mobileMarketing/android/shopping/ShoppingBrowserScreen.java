package com.bradetro.mobileMarketing.android.shopping;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landefen.model.type.Model;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ShoppingBrowserScreen extends BaseShoppingScreen {
	private static final String ACTION_CONFIGNAV = "confignav";
	private static final String ACTION_GOTOCART = "gotocart";
	private static final String ACTION_POPSCREEN = "popscreen";
	private static final String ACTION_POPTOROOT = "poptoroot";
	static final String ACTION_PUSHSCREEN = "pushscreen";
	private static final String ACTION_SETTAB = "settab";
	private static final String ACTION_UPDATECART = "updatecart";
	
	private static final String CUSTOM_URL_PREFIX = "nus://";
	
	static final String TITLE = "title";
	static final String URL_KEY = "url";
	
	private WebView browser;
	private ProgressBar progress;
	
	/**
	 * super.setup() must come first so that shopping and shoppingContext exist before
	 * setContentView() wires the header.
	 */
	protected void setup() {
		super.setup();
		
		setContentView(R.layout.shopping_browser);
		
		browser = (WebView) findViewById(R.id.ShoppingBrowserWebView);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setWebViewClient(new BrowserScreenWebViewClient());
		
		progress = (ProgressBar) findViewById(R.id.ShoppingBrowserViewProgress);
		
		// By default hide the menu options
		leftButtonContainer.setVisibility(View.GONE);
		// The buttons stay hidden until a page sends confignav, which then shows only the buttons
		// it configures.
		rightButtonContainer.setVisibility(View.GONE);
		
		// Are we a continuation of the current session, or starting new?
		// Making sure to not use the config url with it, just straight up url
		if (Utils.isNetworkAvailable()) {
			// A pushed screen loads the exact URL and title from its extras; any other start loads
			// the cart URL built from the current cart and login.
			if (ACTION_PUSHSCREEN.equals(getIntent().getAction())) {
				commonTitle.setText(getIntent().getStringExtra(TITLE));
				browser.loadUrl(getIntent().getStringExtra(URL_KEY));
			} else {
				browser.loadUrl(shoppingContext.getCartUrl());
			}
		} else {
			showErrorDialog("[browser_network_required]");
		}
	}
	
	private class BrowserScreenWebViewClient extends WebViewClient {
		
		/**
		 * parameters is the query string after "?", or empty when the link had none; unknown
		 * actions are ignored.
		 */
		private void handleAction(String action, String parameters) {
			if (ACTION_SETTAB.equals(action)) {
				// Expects exactly "id=<tab name>"; any other form is ignored.
				String [] pieces = parameters.split("=");
				
				if (pieces.length == 2 && "id".equals(pieces[0])) {
					ModelUtils.launchScreenForTabName(ShoppingBrowserScreen.this, pieces[1], false);
				}
			} else if (ACTION_POPSCREEN.equals(action)) {
				ShoppingBrowserScreen.this.finish();
			} else if (ACTION_POPTOROOT.equals(action)) {
				Model menu = ModelUtils.getScreen("menu");
				new ModelIntent(ShoppingBrowserScreen.this, ModelUtils.resolveViewTypeFromScreen(menu), menu, null, ModelIntent.OPTION_AUTO_START, ModelIntent.OPTION_CLEAR_TOP);
			} else if (ACTION_PUSHSCREEN.equals(action)) {
				if (parameters != null && !"".equals(parameters)) {
					// Parameters arrive as "url=...&title=...", with both values percent-encoded.
					String [] pieces = parameters.split("&");
					Map<String, String> pairs = new HashMap<String, String>();
					
					for (int i = 0; i < pieces.length; i++) {
						String [] fields = pieces[i].split("=");
						pairs.put(fields[0], fields[1]);
					}
					
					// Resolve the url relative to the page currently loaded
					if (pieces != null && pieces.length == 2) {
						try {
							URL baseUrl = new URL(browser.getUrl());
							URL relativeUrl = new URL(baseUrl, URLDecoder.decode(pairs.get(URL_KEY), "UTF-8"));
						
							ModelIntent intent = new ModelIntent(ShoppingBrowserScreen.this, ShoppingBrowserScreen.class, shopping, ACTION_PUSHSCREEN);
							String titleValue = pairs.get(TITLE);
							
							titleValue = urlDecode(titleValue);
							
							intent.putExtra(TITLE, titleValue);
							intent.putExtra(URL_KEY, relativeUrl.toExternalForm());
							
							intent.start();
						} catch (MalformedURLException me) {
							// Invalid url
							e("Cannot open pushscreen url: {0}", me, parameters);
						} catch (UnsupportedEncodingException ue) {
							// Invalid encoding of the url parameter
							e("Cannot open pushscreen url: {0}", ue, parameters);
						}
					}
				}
			} else if (ACTION_UPDATECART.equals(action)) {
				// Expects "skus=A,B&quantities=2,1": each value is split on commas and a key with
				// no value maps to null, so here updateCart() receives ["A","B"] and ["2","1"].
				String [] pieces = parameters.split("&");
				
				if (pieces.length == 2) {
					Map<String, String []> tempCart = new HashMap<String, String []>();
					
					for (int i = 0; i < pieces.length; i++) {
						String [] temp = pieces[i].split("=");
						tempCart.put(temp[0], temp.length >= 2 ? temp[1].split(",") : null);
					}
					
					shoppingContext.updateCart(tempCart.get("skus"), tempCart.get("quantities"));
				}
			} else if (ACTION_CONFIGNAV.equals(action)) {
				// Each confignav starts from hidden buttons and the model title, so settings the
				// page does not repeat are dropped.
				resetNav();
				String [] pieces = parameters.split("&");
				
				for (int i = 0; i < pieces.length; i++) {
					// Declared final so the click listeners below can read it; an action value is
					// decoded only on click and then runs as another custom link without the
					// prefix.
					final String [] setting = pieces[i].split("=");
					
					if (setting.length == 2) {
						String key = setting[0];
						
						if (TITLE.equals(key)) {
							commonTitle.setText(urlDecode(setting[1])); 
						} else if ("left_title".equals(key)) {
							leftText.setText(urlDecode(setting[1]));
							leftButtonContainer.setVisibility(View.VISIBLE);
						} else if ("left_action".equals(key)) {
							leftButtonContainer.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									handleCustomUrl(BrowserScreenWebViewClient.this.urlDecode(setting[1]));
								}
							});
							leftButtonContainer.setVisibility(View.VISIBLE);
						} else if ("right_title".equals(key)) {
							rightText.setText(urlDecode(setting[1]));
							rightButtonContainer.setVisibility(View.VISIBLE);
						} else if ("right_action".equals(key)) {
							rightButtonContainer.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									handleCustomUrl(BrowserScreenWebViewClient.this.urlDecode(setting[1]));
								}
							});
							rightButtonContainer.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (ACTION_GOTOCART.equals(action)) {
				// Re-enters handleAction() as pushscreen with the cart URL and checkout title
				// encoded, so the cart opens in a new browser screen that loads that URL directly.
				handleAction(ShoppingBrowserScreen.ACTION_PUSHSCREEN, URL_KEY + "=" + Uri.encode(shoppingContext.getCartUrl()) + "&" + TITLE + "=" + Uri.encode(ConfigurationManager.getString(shopping.getCheckoutTitle())));
			}
		}
		
		private void handleCustomUrl(String actualUrl) {
			// e.g. "updatecart?skus=A&quantities=2" gives action "updatecart" and parameters
			// "skus=A&quantities=2".
			String [] parts = actualUrl.split("\\?");
			
			if (parts != null && parts.length >= 1) {
				handleAction(parts[0], parts.length >= 2 ? parts[1] : "");
			}
		}
		
		public void onLoadResource(WebView view, String url) {
			d("OnLoadResource called:{0}", url);
			super.onLoadResource(view, url);
		}
		 
		public void onPageFinished(WebView view, String url) {
			// Hides the loading spinner once a page finishes loading.
			progress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
		
		// Clean up navigation before changing it
		private void resetNav() {
			leftButtonContainer.setVisibility(View.GONE);
			rightButtonContainer.setVisibility(View.GONE);
			commonTitle.setText(getModelTitle());
		}
		
		/**
		 * Returning true stops the WebView from navigating to a nus link; every other URL loads
		 * normally.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			
			if (url.startsWith(CUSTOM_URL_PREFIX)) {
				handleCustomUrl(url.substring(CUSTOM_URL_PREFIX.length()));
				handled = true;
			}
		
			return handled;
		}
		
		/**
		 * Falls back to the raw value if UTF-8 is reported unsupported, so the caller still gets a
		 * string back.
		 */
		private String urlDecode(String value) {
			String result = value;
			
			try {
				result = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException ue) {
				// Ignore error and use the original value as the decoded result
			}
			
			return result;
		}
	}
}
