/*
 * Tests the invite form. The send button follows the form's validity field by field. A sent invite
 * posts the form to the stub endpoint, and its close button finishes the screen. A refused invite
 * leaves the screen and its typed values in place and posts nothing.
 */
package com.bradetro.mobileMarketing.android.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.menu.MenuScreen;
import com.bradetro.mobileMarketing.android.util.ModelUtils;
import com.bradetro.mobileMarketing.stubs.InviteEndpoint;
import com.landefen.model.type.Invite;
import com.landefen.model.type.InviteImpl;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteScreenTest {

	/**
	 * Fields 1 and 3 take names and fields 2 and 4 take e-mail addresses; the posted form shows
	 * field 1 as fromName and field 4 as toEmail.
	 */
	private static void fill(Host host) {
		host.type("1", "Ann").type("2", "ann@example.com").type("3", "Bob").type("4", "bob@example.com");
	}

	@Test
	public void sendIsOnOnlyForAFilledValidFormAndASentInviteFinishesTheScreen() throws Exception {
		final Host host = new Host().home().tap("Invite");
		final Button send = (Button) host.find("@InviteSendButton");
		assertFalse(send.isEnabled());
		fill(host);
		assertTrue(send.isEnabled());
		// An address without a dot in its domain counts as invalid, so a single bad field turns
		// send off again.
		host.type("4", "bob@example");
		assertFalse(send.isEnabled());
		// An empty name disables send too, even when every address is valid.
		host.type("4", "bob@example.com").type("1", "");
		assertFalse(send.isEnabled());
		host.type("1", "Ann");
		assertTrue(send.isEnabled());

		// The sent list is counted first and then indexed at that old size, so posts already in
		// the list do not matter.
		final int before = InviteEndpoint.sent().size();
		host.tap("Send");
		assertTrue(host.texts().contains("Your invitation was sent."));
		assertEquals(before + 1, InviteEndpoint.sent().size());
		final Map<String, String> form = InviteEndpoint.sent().get(before);
		assertEquals("Ann", form.get("fromName"));
		assertEquals("bob@example.com", form.get("toEmail"));
		// The locale is posted in language_COUNTRY form.
		assertEquals("en_US", form.get("locale"));

		final InviteScreen screen = (InviteScreen) host.top();
		host.tap("Close");
		assertTrue(screen.isFinishing());
		assertTrue(host.top() instanceof MenuScreen);
	}

	@Test
	public void aRefusedInviteShowsTheFailureMessageAndKeepsTheForm() throws Exception {
		final Host host = new Host().home();
		final Invite invite = new InviteImpl();
		// The invite uses the same endpoint URL as the bundle's invite screen, but with a param
		// that gets the post refused, so the sent count stays unchanged.
		invite.setUrl(((Invite) ModelUtils.getScreen("invite")).getUrl());
		invite.setParam("an-old-secret");
		invite.setFailMsg("[invite_fail]");
		// OPTION_AUTO_START starts the screen from the current one; settle then lets it come up
		// before fill types into it.
		new ModelIntent(host.top(), InviteScreen.class, invite, null, ModelIntent.OPTION_AUTO_START);
		host.settle();
		fill(host);

		final int before = InviteEndpoint.sent().size();
		host.tap("@InviteSendButton");
		assertTrue(host.texts().contains("Your invitation could not be sent."));
		host.tap("Close");
		assertFalse(host.top().isFinishing());
		assertTrue(host.texts().contains("bob@example.com"));
		assertEquals(before, InviteEndpoint.sent().size());
	}
}
