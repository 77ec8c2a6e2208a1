/*
 * Tests the resource downloader and its reflection queue. ResourceManager keeps a static
 * queueManager and a static download thread, which the tests read with ReflectionHelpers. A forced
 * bundle download queues resources, and once the downloads drain, reflections for the thumbnails
 * are made one after another. The other tests terminate the thread while it pauses between files,
 * and cache a URL that has no file extension. Native graphics mode gives decoded bitmaps their
 * real sizes.
 */
package com.bradetro.mobileMarketing.android.manager.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReflectionQueueTest {

	@After
	public void serveSampleContent() {
		// Removes the served-file overrides so the next test gets the sample content.
		ContentServer.overrides.clear();
	}

	@Test
	public void afterTheDownloadsTheQueuedThumbnailsGetTheirReflectionsOneAfterAnother() throws Exception {
		// A new bundle for the market (its checksum changed) is downloaded and its resources cached.
		final Host host = new Host().home();
		final String markets = new String(Files.readAllBytes(new File(ContentServer.ROOT, "markets.json").toPath()), "UTF-8");
		// This is the same checksum change and backdated markets.json as in the configuration
		// tests, and it forces a fresh bundle download on restart.
		ContentServer.overrides.put("/markets.json", markets.replace("us-1", "us-2").getBytes("UTF-8"));
		new File(ConfigurationManager.getAppRoot(), "markets.json").setLastModified(System.currentTimeMillis() - 11 * 60 * 1000);
		host.restart().settle();
		final QueueDataManager queue = ReflectionHelpers.getStaticField(ResourceManager.class, "queueManager");
		final String slides = ContentServer.base() + "/slides/";

		// The download thread takes the queued resources a quarter second apart, then the reflections start.
		final long end = System.currentTimeMillis() + 60000;
		// Loops on settle until no reflection is queued or a minute has passed; the assertions
		// below then catch a timeout.
		while (queue.getQueuedReflectionCount() > 0 && System.currentTimeMillis() < end)
			host.settle();
		assertEquals(0, queue.getQueuedCount());
		assertEquals(0, queue.getQueuedReflectionCount());
		for (int i = 1; i <= 3; i++) {
			// Each slide thumbnail gets _reflection.png added, and a _thumb_thumb_ name must never
			// appear, so no file gets the thumbnail suffix twice.
			assertTrue(ResourceManager.fileExists(slides + "slide" + i + "_thumb_reflection.png"));
			assertFalse(ResourceManager.fileExists(slides + "slide" + i + "_thumb_thumb_reflection.png"));
		}
		// 60x40 thumbnail, 4 px gap, 20 px reflection
		assertEquals(64, BitmapFactory.decodeFile(ResourceManager.getFileCanonicalPath(slides + "slide1_thumb_reflection.png")).getHeight());

		// Asked again, the visitor gives the same thumbnails in the same order.
		final ReflectionImageVisitor visitor = new ReflectionImageVisitor();
		// A copy is kept in case the visitor reuses its list; getUrls must then equal the first
		// result, order included.
		final List<String> thumbnails = new ArrayList<String>(visitor.parseScreens(ConfigurationManager.getConfig().getScreens().values()));
		assertEquals(thumbnails, visitor.getUrls());
	}

	@Test
	public void terminateDuringThePauseBetweenDownloadsStopsTheDownloader() throws Exception {
		new Host();
		final QueueDataManager queue = ReflectionHelpers.getStaticField(ResourceManager.class, "queueManager");
		final String slides = ContentServer.base() + "/slides/";
		// The queues are emptied so that exactly the four URLs queued next are in play.
		ResourceManager.clearQueues();
		queue.queueURLs(slides + "slide1.png", slides + "slide2.png", slides + "slide3.png", slides + "spring1.png");
		try {
			ResourceManager.runQueue();
			// The first file is stored; the downloader waits a quarter second before the next.
			for (final long end = System.currentTimeMillis() + 10000; queue.getQueuedCount() == 4 && System.currentTimeMillis() < end;)
				Thread.sleep(5);
			// Terminate lands in the quarter-second pause before the second file.
			ResourceManager.terminate();
			final Thread downloader = ReflectionHelpers.getStaticField(ResourceManager.class, "thread");
			downloader.join(3000);
			// It stops after the download at hand at most (the next one if a slow machine was late).
			assertFalse(downloader.isAlive());
			// At most two of the four files were taken, so at least two stay queued.
			assertTrue(queue.getQueuedCount() >= 2);
		} finally {
			// terminated is a static flag, and resetting it lets later tests download again.
			ReflectionHelpers.setStaticField(ResourceManager.class, "terminated", false);
			ResourceManager.clearQueues();
		}
	}

	@Test
	public void aUrlWhoseFileHasNoExtensionIsCached() throws Exception {
		new Host().home();
		// The PNG bytes are served under a path with no extension.
		ContentServer.overrides.put("/slides/slide1", Files.readAllBytes(new File(ContentServer.ROOT, "slides/slide1.png").toPath()));
		final String url = ContentServer.base() + "/slides/slide1";
		// With a null callback, the file is expected to be stored by the time the call returns.
		ResourceManager.getFile(url, null);
		assertTrue(ResourceManager.fileExists(url));
	}
}
