/*
 * Robolectric tests that drive the app through Host: the options menu's items and the settings
 * screen they open, which screens report their page to the measurement instance, and a screen with
 * a track starting before any configuration is loaded.
 */
package com.bradetro.mobileMarketing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.bradetro.mobileMarketing.android.intent.ModelIntent;
import com.bradetro.mobileMarketing.android.marketprefs.MarketPreferencesMenu;
import com.landefen.model.type.MarketInfoMenuImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelActivityTest {

	@Test
	public void theOptionsMenuHoldsTheBundleTabsWithIconsAndOpensTheirScreens() throws Exception {
		// home() reaches the home screen and menu() opens its options, so texts() lists only the
		// menu's visible item titles.
		final Host host = new Host().home().menu();
		assertEquals(Arrays.asList("Home", "Settings", "Cart"), host.texts());
		for (int i = 0; i < host.menu.size(); i++)
			assertNotNull(host.menu.getItem(i).getIcon());

		// A tap on an open menu closes it and hands the item to the activity.
		host.tap("Settings");
		assertTrue(host.top() instanceof MarketPreferencesMenu);
	}

	@Test
	public void screensWithATrackReportTheirPage() throws Exception {
		final Host host = new Host().launch();
		// The instance is shared across tests, so only the states added after this count are
		// compared.
		final int before = ADMS_Measurement.sharedInstance().getTrackedStates().size();
		host.tap("United States").tap("Cancel").menu().tap("Settings").tap("Market Preferences");
		final List<String> tracked = ADMS_Measurement.sharedInstance().getTrackedStates();
		// The market picker's model has no track: only home and the settings menu report.
		assertEquals(Arrays.asList("BradeTro/en_us/home", "BradeTro/en_us/prefs"), tracked.subList(before, tracked.size()));
	}

	@Test
	public void aScreenWithATrackStartsWhileNoConfigurationIsLoaded() throws Exception {
		// The market picker of a first start: no bundle is loaded, so no tracker is made.
		final Host host = new Host().launch();
		final MarketInfoMenuImpl prefs = new MarketInfoMenuImpl();
		prefs.setTrack("prefs");
		// Made on the top activity with OPTION_AUTO_START; the settle below starts what that
		// activity asked for.
		new ModelIntent(host.top(), MarketPreferencesMenu.class, prefs, null, ModelIntent.OPTION_AUTO_START);
		// settle starts the requested screen through startPending and puts it on top.
		assertTrue(host.settle().top() instanceof MarketPreferencesMenu);
	}
}
