package com.bradetro.mobileMarketing.android.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bradetro.mobileMarketing.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void withoutNetworkTheLauncherShowsNoInternetAndAcceptFinishes() throws Exception {
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		final Host host = new Host().launch();
		assertTrue(host.top() instanceof SplashScreen);
		assertTrue(host.texts().contains("No Internet Access"));

		final SplashScreen splash = (SplashScreen) host.top();
		host.tap("Accept");
		assertTrue(splash.isFinishing());
		assertEquals(0, host.stack.size());
	}
}
