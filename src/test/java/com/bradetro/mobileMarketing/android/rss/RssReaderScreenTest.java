/*
 * Exercises the RSS reader against the stub content server, which serves a sample feed unless a
 * test puts other bytes in ContentServer.overrides under the feed's path. The feed loads off the
 * main thread, so each test reaches its screen through until before asserting anything. Dates are
 * compared through shown so that they match whatever zone the device uses. The @After hook removes
 * the override so that the next test sees the sample feed again.
 */
package com.bradetro.mobileMarketing.android.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.stubs.ContentServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssReaderScreenTest {

	private static final String FEED = "/rss/news.xml";

	@After
	public void serveTheSampleFeed() {
		ContentServer.overrides.remove(FEED);
	}

	/** The date as the screen shows it: the pubDate in the device's zone, to the minute. */
	private static String shown(String pubDate) throws Exception {
		// Parsing uses Locale.US because pubDate day and month names are English, while formatting
		// uses the default locale and zone; for example Mon, 03 Mar 2014 09:30:00 +0000 in a UTC+1
		// zone gives Mon, 03 Mar 2014 10:30.
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm").format(
				new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate));
	}

	/** The feed loads on a thread of its own: settles until the text shows. */
	private static Host until(Host host, String text) {
		// Gives up after 20 settle calls and returns the host anyway, so a text that never appears
		// fails the next assertion instead of hanging the test.
		for (int i = 0; i < 20 && !host.texts().contains(text); i++)
			host.settle();
		return host;
	}

	private static View row(Host host, String title) {
		View v = host.find(title);
		// Climbs from the title's view to the direct child of the RssListView, which is the whole
		// row, so that sibling views such as the image can be searched in it; the title must
		// therefore lie inside the list.
		while (!(v.getParent() instanceof RssListView))
			v = (View) v.getParent();
		return v;
	}

	@Test
	public void feedItemsShowTitleDateAndImageAndATapOpensTheDetail() throws Exception {
		final Host host = until(new Host().home().tap("News"), "Spring catalog is out");
		final List<String> texts = host.texts();
		assertTrue(texts.containsAll(Arrays.asList("Spring catalog is out", shown("Mon, 03 Mar 2014 09:30:00 +0000"),
				"Convention dates announced", "New experience center opens", shown("Tue, 25 Feb 2014 08:00:00 +0000"))));
		// Three items, padded with blank rows to six; only items with a thumbnail get the image row.
		final RssListView list = (RssListView) host.top().findViewById(R.id.RSSList);
		assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertNotNull(((ImageView) row(host, "Spring catalog is out").findViewById(R.id.RssReaderImage)).getDrawable());
		assertNull(row(host, "New experience center opens").findViewById(R.id.RssReaderImage));

		host.tap("Convention dates announced");
		assertTrue(host.top() instanceof RssDetailScreen);
		assertEquals(Arrays.asList("News", "Convention dates announced", shown("Fri, 28 Feb 2014 16:05:00 +0000"),
				"This year's convention is held in June."), host.texts());
		// The detail screen gets the image as the imageUrl extra, which holds the full address on
		// the stub server.
		assertEquals(ContentServer.base() + "/rss/news2.png", host.top().getIntent().getStringExtra("imageUrl"));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.rssDetailImage).getVisibility());
	}

	@Test
	public void aPullDownLoadsTheFeedAgain() throws Exception {
		final Host host = until(new Host().home().tap("News"), "Spring catalog is out");
		// Requests made so far are counted so that the pull-down can be shown to cause exactly one
		// more.
		final int loads = Collections.frequency(ContentServer.requests, FEED);
		ContentServer.overrides.put(FEED, ("<rss><channel><item><title>Late news</title><description>Just in</description>"
				+ "<pubDate>Wed, 05 Mar 2014 12:00:00 +0000</pubDate></item></channel></rss>").getBytes("UTF-8"));

		// The touch starts halfway across and 30% down the list and moves 0 px sideways and 500 px
		// down, which is the pull that triggers a reload.
		until(host.touch("@RSSList", 0.5f, 0.3f, 0, 500), "Late news");
		assertEquals(loads + 1, Collections.frequency(ContentServer.requests, FEED));
		assertTrue(host.texts().contains(shown("Wed, 05 Mar 2014 12:00:00 +0000")));
		// The reloaded feed replaces the old rows instead of being added to them.
		assertFalse(host.texts().contains("Spring catalog is out"));
	}

	@Test
	public void anUnreachableFeedShowsNoRows() throws Exception {
		ContentServer.overrides.put(FEED, new byte[0]);
		// The pull header shows once a load is done.
		final Host host = until(new Host().home().tap("News"), "Pull down to refresh");
		final RssListView list = (RssListView) host.top().findViewById(R.id.RSSList);
		// With nothing parsed the adapter holds no rows at all, not even the blank padding rows,
		// and the screen stays open.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(host.top() instanceof RssReaderScreen);
	}

	@Test
	public void anAtomEntryShowsItsPublishedTimeInTheDeviceZone() throws Exception {
		ContentServer.overrides.put(FEED, ("<feed><entry><title>Atom news</title><summary>Just in</summary>"
				+ "<published>2014-03-05T12:00:00+05:00</published></entry></feed>").getBytes("UTF-8"));
		final Host host = until(new Host().home().tap("News"), "Atom news");
		// The Atom time +05:00 is the same instant as the RFC 822 string with +0500, so shown
		// gives the expected text for a published element.
		assertTrue(host.texts().contains(shown("Wed, 05 Mar 2014 12:00:00 +0500")));
	}
}
