/*
 * Tests start-up from the launcher: the no-network dialog, the push opt-in after the market choice
 * and its later toggling from settings, a change of market, and the version check against the stub
 * server's version file. @After clears every ContentServer override, so a version file put by one
 * test never reaches the next. Push state is read both from ConfigurationManager and from
 * PushManager, and the tests expect the two to agree.
 */
package com.bradetro.mobileMarketing.android.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.marketprefs.MarketPrefsScreen;
import com.bradetro.mobileMarketing.android.menu.MenuScreen;
import com.bradetro.mobileMarketing.stubs.ContentServer;
import com.urbanairship.push.PushManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private static final String VERSION_FILE = "/version/mobileMarketing_android_ver.txt";

	@After
	public void serveSampleContent() {
		ContentServer.overrides.clear();
	}

	@Test
	public void withoutNetworkTheLauncherShowsNoInternetAndAcceptFinishes() throws Exception {
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network before launch, the splash shows its dialog instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);

		final Host host = new Host().launch();
		assertTrue(host.top() instanceof SplashScreen);
		assertTrue(host.texts().contains("No Internet Access"));

		final SplashScreen splash = (SplashScreen) host.top();
		host.tap("Accept");
		assertTrue(splash.isFinishing());
		// The stack is empty after Accept, so the splash opened nothing else before it finished.
		assertEquals(0, host.stack.size());
	}

	@Test
	public void allowingPushRegistersTheMarketTagAndTheCheckboxTogglesIt() throws Exception {
		final Host host = new Host().launch().tap("United States");
		host.tap("Allow");
		assertTrue(host.top() instanceof MenuScreen);
		assertTrue(ConfigurationManager.isPushEnabled());
		assertTrue(PushManager.isPushEnabled());
		// The chosen market's code, us, is the only tag registered with PushManager.
		assertEquals(Collections.singleton("us"), PushManager.shared().getPreferences().getTags());

		host.menu().tap("Settings").tap("Notifications");
		final CheckBox box = (CheckBox) host.top().findViewById(R.id.notifications_chekcbox);
		assertTrue(box.isChecked());
		// performClick toggles the box as a tap would, and turning it off disables push in both
		// the app's configuration and PushManager.
		box.performClick();
		assertFalse(ConfigurationManager.isPushEnabled());
		assertFalse(PushManager.isPushEnabled());
	}

	@Test
	public void changingMarketKeepsPushEnabledAndTagsTheNewMarket() throws Exception {
		final Host host = new Host().launch().tap("United States").tap("Allow");
		// After México is chosen the settings appear in Spanish, which is why they are tapped
		// below as Ajustes and Notificaciones.
		host.menu().tap("Settings").tap("Market Preferences").tap("México");
		assertTrue(ConfigurationManager.isPushEnabled());
		// The market tag is replaced, not added to: only mx remains.
		assertEquals(Collections.singleton("mx"), PushManager.shared().getPreferences().getTags());
		host.tap("Ajustes").tap("Notificaciones");
		assertTrue(((CheckBox) host.top().findViewById(R.id.notifications_chekcbox)).isChecked());
	}

	@Test
	public void cancellingPushRecordsNoOptIn() throws Exception {
		// The home path used here never allows push, so no opt-in is recorded and the checkbox
		// starts unchecked.
		final Host host = new Host().home();
		assertFalse(ConfigurationManager.isPushEnabled());
		host.menu().tap("Settings").tap("Notifications");
		assertFalse(((CheckBox) host.top().findViewById(R.id.notifications_chekcbox)).isChecked());
	}

	private static Host startWithNewerVersion() throws Exception {
		ContentServer.overrides.put(VERSION_FILE,
				"currAppVersion=1.0.1\nminAppVersion=1.0.0\nurl=http://127.0.0.1/app?id=bradetro\n".getBytes("UTF-8"));
		final Host host = new Host().launch();
		assertTrue(host.texts().contains("This version of the application is out of date. Please upgrade."));
		return host;
	}

	@Test
	public void cancellingTheOptionalUpdateGoesOnLoading() throws Exception {
		final Host host = startWithNewerVersion().tap("Cancel");
		// Cancel goes on with start-up, which next shows the market preferences.
		assertTrue(host.top() instanceof MarketPrefsScreen);
	}

	@Test
	public void upgradeOpensTheUpdateUrlAndFinishesTheSplash() throws Exception {
		final Host host = startWithNewerVersion();
		final SplashScreen splash = (SplashScreen) host.top();
		host.tap("Upgrade");
		// Upgrade leaves the app with an ACTION_VIEW intent for the url from the version file.
		assertEquals(Intent.ACTION_VIEW, host.external.get(0).getAction());
		assertEquals("http://127.0.0.1/app?id=bradetro", host.external.get(0).getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aVersionBelowTheMinimumOnlyOffersTheUpdate() throws Exception {
		ContentServer.overrides.put(VERSION_FILE,
				"currAppVersion=2.0.0\nminAppVersion=1.1.0\nurl=http://127.0.0.1/app\n".getBytes("UTF-8"));
		final Host host = new Host().launch();
		assertTrue(host.texts().contains("This version of the application is below the minor allowed version. Please upgrade and try again."));
		assertFalse(host.texts().contains("Cancel"));
	}
}
