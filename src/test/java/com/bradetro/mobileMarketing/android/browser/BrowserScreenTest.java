/*
 * Robolectric tests of the browser screen, reached from home through Web then Browser. One test
 * walks the web view's page history with back until the screen finishes and the popup menu is on
 * top again. The other removes the active network before the browser opens, then expects the
 * network-required message and no URL in the web view.
 */
package com.bradetro.mobileMarketing.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.menu.PopupMenuScreen;
import com.bradetro.mobileMarketing.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

	@Test
	public void loadsItsUrlAndBackWalksThePageHistoryBeforeClosing() throws Exception {
		final Host host = new Host().home().tap("Web").tap("Browser");
		final BrowserScreen browser = (BrowserScreen) host.top();
		final WebView web = (WebView) host.find("@BrowserWebView");
		assertEquals(ContentServer.base() + "/web/index.html", web.getUrl());
		assertTrue(host.texts().contains("Welcome to BradeTro."));
		// The progress view is already gone here, so the first page has finished loading before
		// the history steps begin.
		assertEquals(View.GONE, host.top().findViewById(com.bradetro.mobileMarketing.android.R.id.BrowserViewProgress).getVisibility());

		host.tap("More about us");
		assertTrue(host.texts().contains("BradeTro was founded to bring good products home."));
		host.back();
		assertEquals(ContentServer.base() + "/web/index.html", web.getUrl());
		assertTrue(host.texts().contains("Welcome to BradeTro."));
		// The first back only went back a page; the second back, with no page history left,
		// finishes the screen.
		assertFalse(browser.isFinishing());
		host.back();
		assertTrue(browser.isFinishing());
		assertTrue(host.top() instanceof PopupMenuScreen);
	}

	@Test
	public void withoutNetworkShowsTheNetworkRequiredDialogAndLoadsNothing() throws Exception {
		final Host host = new Host().home().tap("Web");
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cut after Web opens but before Browser is tapped, so only the browser's
		// own check sees it. A null active network info reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		host.tap("Browser");
		assertTrue(host.top() instanceof BrowserScreen);
		assertTrue(host.texts().contains("A network connection is required to view this page."));
		assertNull(((WebView) host.top().findViewById(com.bradetro.mobileMarketing.android.R.id.BrowserWebView)).getUrl());
	}
}
