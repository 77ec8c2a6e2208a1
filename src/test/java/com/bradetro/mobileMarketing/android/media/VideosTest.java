/*
 * Tests the media list and single-video screens. It covers category filters, recycled rows,
 * downloading with progress, playing, deleting, the YouTube link, offline queuing, duration
 * formatting across time zones, failed downloads and the end of playback. Videos come from the
 * stub content server. stored finds where a served video lands in the app's video folder, using
 * Downloader's own file naming. The @After method removes per-test server overrides.
 */
package com.bradetro.mobileMarketing.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.manager.config.ConfigurationManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManager;
import com.bradetro.mobileMarketing.android.manager.resource.ResourceManagerProgressCallbackAdapter;
import com.bradetro.mobileMarketing.android.menu.MenuScreen;
import com.bradetro.mobileMarketing.stubs.ContentServer;
import com.landefen.util.Downloader;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The sample bundle's "Videos" (medialist) and "Video of the Month" (videolist) from home. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	/**
	 * This one button downloads a video and, once the video is stored, plays it.
	 */
	private static final String DOWNLOAD = "@MediaListChoiceDownloadPlayImageView";

	@After
	public void serveSampleContent() {
		ContentServer.overrides.clear();
	}

	/** A served video's file in the app's video folder; on this small display the "_low" file is fetched. */
	private static File stored(String name) throws Exception {
		// The file name comes from Downloader.getFilename on the full URL, the same naming the
		// download uses.
		return new File(new File(ConfigurationManager.getAppRoot(), "video"),
				Downloader.getFilename(ContentServer.base() + "/videos/" + name));
	}

	@Test
	public void listShowsRowsAndCategoriesFilterItOrOpenTheirOnlyVideo() throws Exception {
		final Host host = new Host().home().tap("Videos");
		assertEquals(Arrays.asList("Videos", "Welcome to BradeTro", "01:35", "How to order", "02:30",
				"Annual convention", "04:05"), host.texts());
		final ListView list = (ListView) host.top().findViewById(R.id.MediaListItemList);
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.MediaListItemImage)).getDrawable());

		// The header button opens the category choice: Products narrows the list to two rows, and
		// All videos restores all three.
		host.tap("@CommonHeaderButton").tap("Products");
		assertEquals(2, list.getCount());
		host.tap("@CommonHeaderButton").tap("All videos");
		assertEquals(3, list.getCount());
		// A category holding a single video opens that video's screen instead of filtering the
		// list.
		host.tap("@CommonHeaderButton").tap("Events");
		assertTrue(host.top() instanceof MediaListChoiceScreen);
		assertTrue(host.texts().contains("Annual convention"));

		// A list of one video opens that video at once and does not stay behind it.
		host.back().back().tap("Video of the Month");
		assertTrue(host.top() instanceof MediaListChoiceScreen);
		assertTrue(host.texts().contains("Product of the month"));
		assertTrue(host.back().top() instanceof MenuScreen);
	}

	@Test
	public void aRecycledRowDropsTheThumbnailOfItsFormerVideo() throws Exception {
		// How to order has no thumbnail on the server; its row is the recycled row of Welcome.
		ContentServer.overrides.put("/videos/howto_thumb.png", new byte[0]);
		final Host host = new Host().home().tap("Videos");
		final ListView list = (ListView) host.top().findViewById(R.id.MediaListItemList);
		// getView is asked for row 1 with row 0's view as convertView, as a ListView does when it
		// recycles a row; the old drawable must be cleared, not kept.
		final View row = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertNull(((ImageView) row.findViewById(R.id.MediaListItemImage)).getDrawable());
	}

	@Test
	public void downloadShowsProgressThenPlayDeleteAndYouTube() throws Exception {
		final Host host = new Host().home().tap("Videos").tap("Welcome to BradeTro");
		final ProgressBar progress = (ProgressBar) host.top().findViewById(R.id.MediaListChoiceDownloadProgress);
		// performClick is used so that the in-progress state can be checked before the test
		// settles.
		host.find(DOWNLOAD).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(host.texts().contains("Downloading..."));

		host.settle();
		final File video = stored("welcome_low.mp4");
		// The served sample is 2048 bytes. After the download, no .downloading file is left, and
		// the progress bar's value equals the byte count.
		assertEquals(2048, video.length());
		assertFalse(new File(video.getPath() + ".downloading").exists());
		assertEquals(2048, progress.getProgress());
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(host.texts().containsAll(Arrays.asList("Play", "Delete")));

		// With the file present, the same button now plays it, pointed at the stored file's
		// canonical path.
		host.tap(DOWNLOAD);
		final VideoView player = (VideoView) host.top().findViewById(R.id.MediaListVideoPlayView);
		assertEquals(video.getCanonicalPath(), shadowOf(player).getVideoURIString());
		host.back();

		host.tap("Delete");
		assertTrue(host.texts().contains("Delete this video from your device?"));
		// The second Delete is the confirmation dialog's button.
		host.tap("Delete");
		assertFalse(video.exists());
		assertTrue(host.texts().contains("Download"));
		assertFalse(host.texts().contains("Delete"));

		host.tap("@MediaListChoiceYoutubeImageView");
		// Index 0 is used because the YouTube link is the only external intent in this test.
		assertEquals("https://www.youtube.com/watch?v=bradetro-welcome", host.external.get(0).getDataString());
	}

	@Test
	public void aCallbackWithoutProgressListenerGetsTheDownloadedVideo() throws Exception {
		final Host host = new Host();
		final File[] got = new File[1];
		// This adapter's getListener returns null, and the download must still finish and hand the
		// stored file to execute.
		ResourceManager.getVideo(ContentServer.base() + "/videos/welcome_low.mp4", new ResourceManagerProgressCallbackAdapter<File>() {
			public Void execute(File video) {
				got[0] = video;
				return null;
			}

			public Downloader.ProgressListener getListener() {
				return null;
			}
		});
		host.settle();
		assertEquals(stored("welcome_low.mp4"), got[0]);
	}

	@Test
	public void offlineDownloadIsQueuedAndRunsWhenTheNetworkIsBack() throws Exception {
		final Host host = new Host().home().tap("Video of the Month");
		final Context app = RuntimeEnvironment.getApplication();
		final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network info is kept so the network can be put back later.
		final NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);

		host.tap(DOWNLOAD);
		assertTrue(host.texts().contains("No network: the video is queued and will download when the network is back."));
		host.tap("Close");
		assertTrue(host.texts().contains("Download"));
		assertFalse(stored("featured_low.mp4").exists());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The connectivity broadcast tells the app the network is back, and that starts the queued
		// download.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
		host.settle();
		assertEquals(2048, stored("featured_low.mp4").length());
	}

	@Test
	public void durationsKeepTheirMinutesInAZoneHalfAnHourOffTheHour() throws Exception {
		final TimeZone zone = TimeZone.getDefault();
		// Kolkata is UTC+5:30, so durations treated as clock times in the default zone would be
		// shifted by half an hour; 01:35 must still read 01:35.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			final Host host = new Host().home().tap("Videos");
			assertTrue(host.texts().containsAll(Arrays.asList("01:35", "02:30", "04:05")));
		} finally {
			// The default zone is restored even when an assertion fails, so other tests are
			// unaffected.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aFailedDownloadOffersDownloadAgainAndKeepsNothing() throws Exception {
		// An empty body for the low-quality file makes this download fail.
		ContentServer.overrides.put("/videos/howto_low.mp4", new byte[0]);
		final Host host = new Host().home().tap("Videos").tap("How to order").tap(DOWNLOAD);
		assertTrue(host.texts().contains("Download"));
		// A failure shows no dialog; the button returns to Download, and neither the file nor its
		// .downloading part remains.
		assertNull(host.dialog());
		assertFalse(stored("howto_low.mp4").exists());
		assertFalse(new File(stored("howto_low.mp4").getPath() + ".downloading").exists());
	}

	@Test
	public void playbackPlaysTheFileAndClosesAtItsEnd() throws Exception {
		// The player screen is built directly with a file-path extra instead of being opened from
		// the list.
		final ActivityController<VideoPlayScreen> controller = Robolectric.buildActivity(VideoPlayScreen.class,
				new Intent().putExtra(VideoPlayScreen.VIDEO_FILE_KEY, "/sdcard/video/welcome_low.mp4")).setup();
		final ShadowVideoView player = shadowOf((VideoView) controller.get().findViewById(R.id.MediaListVideoPlayView));
		assertEquals("/sdcard/video/welcome_low.mp4", player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// Firing the completion listener by hand stands for the end of the video, after which the
		// screen must finish.
		player.getOnCompletionListener().onCompletion(null);
		assertTrue(controller.get().isFinishing());
	}
}
