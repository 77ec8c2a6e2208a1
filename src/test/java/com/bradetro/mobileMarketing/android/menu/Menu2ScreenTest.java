/*
 * Drives the showcase menu screen from the home screen and checks its three parts in one sequence.
 * The parts are an advertisement pager that cycles on a timer and opens the page it shows, a list
 * whose rows show or omit an icon, and text items that open other screens. Each step starts from
 * the screen and pager position the previous step left, so the assertions must keep their order.
 */
package com.bradetro.mobileMarketing.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.invite.InviteScreen;
import com.bradetro.mobileMarketing.android.mixedMedia.MixedMediaScreen;
import com.bradetro.mobileMarketing.android.site.SiteListScreen;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Menu2ScreenTest {

	@Test
	public void pagerAdvancesAndOpensItsItemAndListAndFeaturedItemsOpenTheirScreens() throws Exception {
		final Host host = new Host().home().tap("Showcase");
		assertTrue(host.top() instanceof Menu2Screen);
		final ViewPager pager = (ViewPager) host.find("@advertisement_pager");
		assertEquals(3, pager.getAdapter().getCount());
		final ImageView page = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		assertNotNull(page.getDrawable());

		// Every 5 s the next advertisement: the second one invites, and after the third comes the first.
		host.waitFor(5000).waitFor(1000);
		// The total wait is 6 s, which has crossed one 5 s tick and has not reached the second, so
		// the pager sits on index 1, the inviting advertisement.
		assertEquals(1, pager.getCurrentItem());
		host.tap("@advertisement_pager");
		assertTrue(host.top() instanceof InviteScreen);
		// Counting on from the 6 s already waited, 4 s more reaches 10 s, the second tick (index
		// 2), and 5 s more reaches 15 s, where the third page wraps back to index 0.
		host.back().waitFor(4000).waitFor(5000);
		assertEquals(0, pager.getCurrentItem());

		// List rows with an icon show it; one with an empty icon has no image.
		final ListView list = (ListView) host.find("@list_menu");
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.Menu2ItemImage)).getDrawable());
		// The second row's layout has no image view at all, so findViewById returns null instead
		// of an empty ImageView.
		assertNull(list.getChildAt(1).findViewById(R.id.Menu2ItemImage));
		// So do they when given a recycled row of the other kind.
		assertNotNull(((ImageView) list.getAdapter().getView(0, list.getChildAt(1), list).findViewById(R.id.Menu2ItemImage)).getDrawable());
		// getView is passed a row of the other kind as convertView, so a wrong reuse would leave a
		// stale icon or a missing one.
		assertNull(list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.Menu2ItemImage));

		// containsAll ignores order and any other texts on the screen, so only the presence of
		// these featured items is checked.
		assertTrue(host.texts().containsAll(Arrays.asList("Top picks", "Stay in touch")));
		host.tap("Modules");
		assertTrue(host.top() instanceof MixedMediaScreen);
		host.back().tap("Our sites");
		assertTrue(host.top() instanceof SiteListScreen);
	}
}
