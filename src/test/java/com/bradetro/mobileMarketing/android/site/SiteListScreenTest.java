/*
 * Tests the site list. Items with children open a SiteListItemScreen one level down, and leaves
 * open their page in a WebView, either from the stub content server or, for a cached leaf, from a
 * file on the device. The second test removes the active network so that only the cached leaf can
 * load.
 */
package com.bradetro.mobileMarketing.android.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.stubs.ContentServer;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SiteListScreenTest {

	@Test
	public void itemsWithChildrenDrillDownAndLeavesOpenTheirPage() throws Exception {
		final Host host = new Host().home().tap("Web").tap("Our sites");
		assertEquals(Arrays.asList("Our sites", "About us", "Offline guide", "News"), host.texts());
		host.tap("About us");
		assertTrue(host.top() instanceof SiteListItemScreen);
		assertEquals(Arrays.asList("About us", "History", "Our team"), host.texts());
		host.tap("History");
		// The page address is built from the stub server's base plus the leaf's path, so the test
		// holds for whatever base the server has.
		assertEquals(ContentServer.base() + "/web/history.html", webView(host).getUrl());
		assertTrue(host.texts().contains("Our history in a few lines."));
	}

	@Test
	public void aCachedLeafLoadsItsCachedFileWithoutNetworkWhereOthersNeedIt() throws Exception {
		final Host host = new Host().home().tap("Web").tap("Our sites");
		// A null active network makes the app see no connection for the rest of this test.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		host.tap("Offline guide");
		final URI page = URI.create(webView(host).getUrl());
		assertEquals("file", page.getScheme());
		// The local file must hold the same content as the server's copy under ContentServer.ROOT;
		// both are decoded as UTF-8 and compared.
		assertEquals(new String(Files.readAllBytes(new File(ContentServer.ROOT, "web/guide.html").toPath()), "UTF-8"),
				new String(Files.readAllBytes(new File(page).toPath()), "UTF-8"));
		assertTrue(host.texts().contains("This guide is kept on the phone and opens without a network."));

		host.back().tap("News");
		// A leaf without a cached copy shows the no-network message instead of a page.
		assertTrue(host.texts().contains("A network connection is required to view this page."));
	}

	private static WebView webView(Host host) {
		return (WebView) host.top().findViewById(R.id.SiteListBrowserWebView);
	}
}
