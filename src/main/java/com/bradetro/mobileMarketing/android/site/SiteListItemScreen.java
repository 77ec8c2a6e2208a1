/*
 * Shows one SitelistItem either as a nested list or as a web page. When the item has child items,
 * they are listed with SiteListItemAdapter; otherwise a WebView loads the item's URL. That URL is
 * loaded from a file fetched by ResourceManager when caching is on, or directly over the network
 * otherwise. The back key walks the browser's history only when the item enables navigation
 * arrows.
 */
package com.bradetro.mobileMarketing.android.site;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.landefen.model.type.SitelistItem;
import com.bradetro.mobileMarketing.android.ModelActivity;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerCallback;
import com.bradetro.mobileMarketing.android.util.Utils;

import java.io.File;
import java.net.MalformedURLException;

public class SiteListItemScreen extends ModelActivity<SitelistItem> {

    private WebView browser;
    private ProgressBar progress;
    private boolean navArrows;

    @Override
    protected String getModelTitle() {
        SitelistItem item = getModel();

        return ConfigurationManager.getString(item.getTitle());
    }

    @Override
    public void onBackPressed() {
        // Example: with navArrows true and two pages visited, the first back press returns to the
        // first page and the next one finishes the activity; on list screens browser is null, so
        // back always finishes.
        if (navArrows && browser != null && browser.canGoBack()) {
            browser.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void setup() {
        final SitelistItem item = getModel();

        // A null or empty child list counts as a leaf, so the screen falls through to the browser
        // layout.
        boolean isListScreen = item.getSitelistItems() != null && item.getSitelistItems().size() > 0;

        if (isListScreen) {
            setContentView(R.layout.site_list);

            ListView itemView = (ListView) findViewById(R.id.SiteListItemList);
            itemView.setAdapter(new SiteListItemAdapter(this, item.getSitelistItems()));
        } else {
            setContentView(R.layout.site_list_browser);

            browser = (WebView) findViewById(R.id.SiteListBrowserWebView);
            browser.getSettings().setJavaScriptEnabled(true);
            browser.setWebViewClient(new BrowserScreenWebViewClient());

            progress = (ProgressBar) findViewById(R.id.SiteListBrowserViewProgress);

            navArrows = item.isNavArrows();

            // If the cached file cannot be turned into a URL, or the fetch fails, the remote URL
            // is loaded instead, so a page is still attempted.
            if (item.isCache()) {
                ResourceManager.getFile(item.getUrl(), new ResourceManagerCallback<File>() {
                    @Override
                    public Void execute(File t) {
                        try {
                            browser.loadUrl(t.toURL().toString());
                        } catch (MalformedURLException e) {
                            browser.loadUrl(item.getUrl());
                        }

                        return null;
                    }

                    @Override
                    public void fail(Exception e) {
                        browser.loadUrl(item.getUrl());
                    }
                });
            } else {
                // Without caching, nothing is loaded while offline; the user only sees the error
                // dialog.
                if (Utils.isNetworkAvailable()) {
                    browser.loadUrl(item.getUrl());
                } else {
                    showErrorDialog("[browser_network_required]");
                }
            }
        }
    }

    private class BrowserScreenWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every link in this WebView and returning true keeps navigation inside the
            // screen instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);

            super.onPageFinished(view, url);
        }
    }
}
