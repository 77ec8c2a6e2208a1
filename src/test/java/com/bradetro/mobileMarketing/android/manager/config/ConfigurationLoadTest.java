/*
 * Drives the app's configuration load through the splash and market screens. On first start a
 * market is picked. A stored bundle is reused until the checksum served in markets.json changes. A
 * market change archives the old bundle and restores it on return, and a long press on the splash
 * clears everything. ContentServer.overrides replaces served files per test, and the @After method
 * empties it and restores the default locale, so each test starts from the sample content.
 * changeChecksum is the shared way to force a bundle download on the next restart.
 */
package com.bradetro.mobileMarketing.android.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.marketprefs.MarketPrefsScreen;
import com.bradetro.mobileMarketing.android.menu.MenuScreen;
import com.bradetro.mobileMarketing.android.shopping.ShoppingContext;
import com.bradetro.mobileMarketing.android.slideshow.SlideShowScreen;
import com.bradetro.mobileMarketing.android.splash.SplashScreen;
import com.bradetro.mobileMarketing.stubs.ContentServer;
import com.landefen.model.type.ShoppingImpl;
import com.landefen.util.UnZipper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationLoadTest {

	/**
	 * The default locale is captured once when the class loads, so tests that switch it can put
	 * the device's own locale back.
	 */
	private static final Locale DEVICE_LOCALE = Locale.getDefault();

	@After
	public void serveSampleContent() {
		ContentServer.overrides.clear();
		Locale.setDefault(DEVICE_LOCALE);
	}

	/**
	 * Tells which market's bundle is loaded: the header reads Welcome for the US bundle and
	 * Bienvenido for Mexico's.
	 */
	private static String header(Host host) {
		return ((TextView) host.top().findViewById(R.id.CommonHeaderText)).getText().toString();
	}

	/** The served markets.json with the market's checksum changed; the stored copy has expired. */
	private static void changeChecksum() throws Exception {
		final String markets = new String(Files.readAllBytes(new File(ContentServer.ROOT, "markets.json").toPath()), "UTF-8");
		// The served file gets us-2 in place of us-1, while the prefs still hold us-1, so the two
		// no longer match.
		ContentServer.overrides.put("/markets.json", markets.replace("us-1", "us-2").getBytes("UTF-8"));
		// Backdating the stored copy by 11 * 60 * 1000 ms, eleven minutes, makes it old enough to
		// be fetched again on the next start.
		new File(ConfigurationManager.getAppRoot(), "markets.json").setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
	}

	@Test
	public void firstStartPicksAMarketThenLoadsItsBundleAndOpensHome() throws Exception {
		final Host host = new Host().launch();
		assertTrue(host.top() instanceof MarketPrefsScreen);
		assertTrue(host.texts().containsAll(Arrays.asList("Select a market", "United States", "México")));

		host.tap("United States").tap("Cancel");
		final SharedPreferences prefs = ConfigurationManager.getSharedPrefs();
		// Choosing a market stores its code, its language, the checksum the bundle was loaded with
		// and its loading message in the shared prefs.
		assertEquals("us", prefs.getString("code", null));
		assertEquals("en", prefs.getString("lang", null));
		assertEquals("us-1", prefs.getString("checksum", null));
		assertEquals("Loading United States...", prefs.getString("market_loading", null));
		assertTrue(host.top() instanceof MenuScreen);
		assertEquals("Welcome", header(host));
		assertTrue(ConfigurationManager.isValidBundle());
	}

	@Test
	public void laterStartUsesTheStoredBundleUntilTheChecksumChanges() throws Exception {
		final Host host = new Host().home();
		// Requests are cleared so that only the restart's own fetches are counted.
		ContentServer.requests.clear();
		host.restart().settle();
		assertTrue(host.top() instanceof MenuScreen);
		// With the checksum unchanged, the stored bundle is used and /us.bundle is never
		// requested.
		assertFalse(ContentServer.requests.contains("/us.bundle"));

		changeChecksum();
		host.restart().settle();
		assertTrue(ContentServer.requests.contains("/us.bundle"));
		assertTrue(host.top() instanceof MenuScreen);
		// The bundle's http resources are queued and downloaded into the cache in the background.
		final File cache = new File(ConfigurationManager.getAppRoot(), "cache");
		// Polls for up to about ten seconds (100 tries of 100 ms), because caching runs on another
		// thread; cache.list() is null while the folder does not exist yet.
		for (int i = 0; i < 100 && (cache.list() == null || cache.list().length == 0); i++)
			Thread.sleep(100);
		assertTrue(cache.list().length > 0);
	}

	@Test
	public void changingMarketArchivesTheOldBundleLoadsTheNewOneAndClearsShopping() throws Exception {
		final Host host = new Host().home();
		final ShoppingImpl shop = new ShoppingImpl();
		shop.setCartUrl("http://127.0.0.1/cart");
		// This cart was made before the switch, so a different instance for the same shopping
		// model afterwards shows that the market change dropped it.
		final ShoppingContext oldMarketCart = ShoppingContext.instance(shop);

		host.menu().tap("Settings").tap("Market Preferences").tap("México");
		// The US bundle stays on disk as an archive after switching away from it.
		assertTrue(new File(ConfigurationManager.getAppRoot(), "us.bundle").exists());
		assertTrue(host.top() instanceof MenuScreen);
		assertEquals("Bienvenido", header(host));
		assertNotSame(oldMarketCart, ShoppingContext.instance(shop));
	}

	@Test
	public void longPressOnTheSplashClearsEverythingBackToTheMarketPicker() throws Exception {
		final Host host = new Host().home();
		// restart brings the splash back, and the long press lands on its image.
		host.restart().longPress("@SplashImageView");
		assertTrue(host.top() instanceof MarketPrefsScreen);
		assertNull(ConfigurationManager.getSharedPrefs().getString("code", null));
		assertFalse(ConfigurationManager.isValidBundle());
	}

	@Test
	public void aBundleThatCannotBeDownloadedShowsTheErrorWhoseButtonFinishesTheSplash() throws Exception {
		final Host host = new Host().home();
		changeChecksum();
		// An empty body for the bundle makes the forced download fail.
		ContentServer.overrides.put("/us.bundle", new byte[0]);
		host.restart().settle();
		final SplashScreen splash = (SplashScreen) host.top();
		// The error dialog is showing, and its close button finishes the splash.
		assertTrue(host.dialog().isShowing());

		host.tap("@ErrorPopupCloseButton");
		assertTrue(splash.isFinishing());
	}

	@Test
	public void onATurkishDeviceTheScreenTypesWithAnIStillOpenTheirScreens() throws Exception {
		Locale.setDefault(new Locale("tr", "TR"));
		assertTrue(new Host().home().tap("Slide Show").top() instanceof SlideShowScreen);
	}

	@Test
	public void aBundleWithAFolderLoadsAndTheFolderIsArchivedAndRestoredWithIt() throws Exception {
		// The Host is created without going home, so the bundle override is in place before the
		// first load.
		final Host host = new Host();
		// The sample bundle with a folder entry and a file in that folder.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ZipOutputStream zip = new ZipOutputStream(bytes);
		final ZipInputStream served = new ZipInputStream(new URL(ContentServer.base() + "/us.bundle").openStream());
		// Every served entry is copied under its own name; the zip.write runs after each
		// putNextEntry as the loop's update step.
		for (ZipEntry e; (e = served.getNextEntry()) != null; zip.write(served.readAllBytes()))
			zip.putNextEntry(new ZipEntry(e.getName()));
		// A folder entry ends in a slash, and the file below it must unpack into that folder.
		zip.putNextEntry(new ZipEntry("extra/"));
		zip.putNextEntry(new ZipEntry("extra/note.txt"));
		zip.write("note".getBytes("UTF-8"));
		zip.close();
		ContentServer.overrides.put("/us.bundle", bytes.toByteArray());

		host.home();
		final File note = new File(ConfigurationManager.getBundleDir(), "extra/note.txt");
		assertTrue(note.isFile());
		host.menu().tap("Settings").tap("Market Preferences").tap("México");
		// Switching markets removes the bundle folder's contents, the extra folder included.
		assertFalse(note.exists());
		ContentServer.requests.clear();
		// The menu is now in Spanish, so the Spanish labels lead back to the United States.
		host.tap("Ajustes").tap("Preferencias de mercado").tap("United States");
		assertEquals("Welcome", header(host));
		// Back from the archive, not downloaded again.
		assertFalse(ContentServer.requests.contains("/us.bundle"));
		assertEquals("note", new String(Files.readAllBytes(note.toPath()), "UTF-8"));
	}

	@Test
	public void theBundleArchiverPacksASingleFile() throws Exception {
		final File file = File.createTempFile("menu", ".json");
		Files.write(file.toPath(), "{}".getBytes("UTF-8"));
		final File zip = File.createTempFile("single", ".bundle");
		// A single plain file, not a folder, is zipped and then unzipped back under its own name.
		UnZipper.zip(file, zip);
		final File dir = Files.createTempDirectory("unzipped").toFile();
		UnZipper.unzip(zip, dir);
		assertEquals("{}", new String(Files.readAllBytes(new File(dir, file.getName()).toPath()), "UTF-8"));
	}
}
