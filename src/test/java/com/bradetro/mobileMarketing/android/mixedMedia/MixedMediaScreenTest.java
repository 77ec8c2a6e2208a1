/*
 * Opens the mixed-media screen through the home screen's Modules item. It checks that the screen
 * lists its title and then its rows in bundle order, and that a row opens the screen its text
 * names. Back returns to the list between the two taps.
 */
package com.bradetro.mobileMarketing.android.mixedMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.invite.InviteScreen;
import com.bradetro.mobileMarketing.android.marketprefs.MarketNotificationsMenu;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixedMediaScreenTest {

	@Test
	public void rowsOpenTheScreensTheyName() throws Exception {
		final Host host = new Host().home().tap("Modules");
		assertEquals(Arrays.asList("Modules", "Contacts", "Invite a friend", "Our sites", "Notifications"), host.texts());
		host.tap("Invite a friend");
		assertTrue(host.top() instanceof InviteScreen);
		host.back().tap("Notifications");
		assertTrue(host.top() instanceof MarketNotificationsMenu);
	}
}
