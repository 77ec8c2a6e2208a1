/*
 * Tests the slide show: slide loading, audio that advances the show, the play, volume, navigation,
 * info, save, call and share controls, the thumbnail gallery with its reflections, and catalogs of
 * shows. Images arrive on loader threads, so until polls a condition between settle calls. Native
 * graphics mode makes the decoded bitmaps real, so colours and alpha can be read pixel by pixel.
 */
package com.bradetro.mobileMarketing.android.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Gallery;
import android.widget.ViewFlipper;

import com.bradetro.mobileMarketing.android.Host;
import com.bradetro.mobileMarketing.android.R;
import com.bradetro.mobileMarketing.android.StoringWallpaperManager;
import com.bradetro.mobileMarketing.android.invite.InviteScreen;
import com.bradetro.mobileMarketing.android.widget.LoaderImageView;
import com.bradetro.mobileMarketing.stubs.ContentServer;
import com.bradetro.mobileMarketing.stubs.InviteEndpoint;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowScreenTest {

	/** Settles until the images that threads load have come (the host sees only the main looper). */
	private static void until(Host host, BooleanSupplier loaded) {
		// Stops after 100 rounds even if the images never arrive; the next assertion then fails on
		// a null drawable or bitmap instead of the test hanging.
		for (int i = 0; i < 100 && !loaded.getAsBoolean(); i++)
			host.settle();
	}

	@Test
	public void slidesLoadPlayTheirAudioMoveOnAndOfferTheirControls() throws Exception {
		// Every slide change in these tests is followed by a 300 ms wait before the counter is
		// read.
		final Host host = new Host().home().tap("Slide Show").waitFor(300);
		final SlideShowScreen screen = (SlideShowScreen) host.top();
		// audioPlayer is private and is read by reflection; the later isPlaying checks on this one
		// reference show that the screen keeps the same player across slides.
		final MediaPlayer player = ReflectionHelpers.getField(screen, "audioPlayer");
		assertTrue(host.texts().contains("1 / 3"));
		final LoaderImageView slide = (LoaderImageView) ((ViewFlipper) screen.findViewById(R.id.SlideShowFlipper)).getCurrentView();
		until(host, () -> slide.getImageView().getDrawable() != null);
		assertEquals(0xFFC0392B, ((BitmapDrawable) slide.getImageView().getDrawable()).getBitmap().getPixel(5, 5));
		assertTrue(player.isPlaying());

		// The end of a slide's audio shows the next slide and plays its audio; the third has none.
		host.waitFor(1000).waitFor(300);
		// 1000 ms plus 300 ms is enough for a slide's audio to end and the next slide to show; the
		// same pair of waits is used for the third slide.
		assertTrue(host.texts().contains("2 / 3"));
		assertTrue(player.isPlaying());
		host.tap("@SlideShowNavPlayPause");
		assertFalse(player.isPlaying());
		host.tap("@SlideShowNavPlayPause");
		assertTrue(player.isPlaying());
		((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		host.tap("@SlideShowTopVolume");
		// The first volume tap mutes the player and the second restores a positive volume.
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		host.tap("@SlideShowTopVolume");
		assertTrue(shadowOf(player).getLeftVolume() > 0);
		host.waitFor(1000).waitFor(300);
		assertTrue(host.texts().contains("3 / 3"));
		// The third slide has no audio, so the player stays stopped.
		assertFalse(player.isPlaying());

		// Back and forward buttons, then flings: right to left is forward, none past the last.
		host.tap("@SlideShowNavBack").waitFor(300);
		assertTrue(host.texts().contains("2 / 3"));
		host.tap("@SlideShowNavForward").waitFor(300);
		assertTrue(host.texts().contains("3 / 3"));
		// touch takes x and y as fractions of the flipper and then the drag in pixels: starting at
		// 80% and moving 200 px left is a forward fling, which is ignored on the last slide.
		host.touch("@SlideShowFlipper", 0.8f, 0.5f, -200, 0).waitFor(300);
		assertTrue(host.texts().contains("3 / 3"));
		host.touch("@SlideShowFlipper", 0.2f, 0.5f, 200, 0).waitFor(300);
		assertTrue(host.texts().contains("2 / 3"));
		host.touch("@SlideShowFlipper", 0.8f, 0.5f, -200, 0).waitFor(300);
		assertTrue(host.texts().contains("3 / 3"));

		host.tap("@SlideShowTopInfo");
		assertTrue(host.texts().contains("A tour of the season in three slides. Tap the counter for the gallery."));
		host.back();
		// Back closes the info dialog without leaving the screen.
		assertNull(host.dialog());

		host.tap("Save");
		// Save stores the current slide, the third, as wallpaper; StoringWallpaperManager is the
		// shadow extracted from WallpaperManager, so the stored bitmap can be read.
		assertEquals(0xFF2E86C1, ((StoringWallpaperManager) Shadow.extract(WallpaperManager.getInstance(screen))).getWallpaper().getPixel(5, 5));
		assertTrue(host.texts().contains("The slide is now your wallpaper."));
		host.tap("Close");

		host.tap("Call us");
		// The call is recorded in host.external instead of starting another app, and it is the
		// first such intent in this test.
		assertEquals(Intent.ACTION_CALL, host.external.get(0).getAction());
		assertEquals("tel:18005550100", host.external.get(0).getDataString());

		// The controls fade after 3 s; a tap on the slide brings them back.
		final View controls = screen.findViewById(R.id.SlideShowTopControls);
		// 4000 ms goes past the 3 s fade delay with a second to spare.
		host.waitFor(4000);
		assertEquals(View.INVISIBLE, controls.getVisibility());
		host.tap("@SlideShowFlipper");
		assertEquals(View.VISIBLE, controls.getVisibility());

		host.tap("@SlideShowTopShare");
		assertTrue(host.top() instanceof InviteScreen);
		assertTrue(host.texts().contains("Tell a friend about this slide show."));
		final int before = InviteEndpoint.sent().size();
		host.type("1", "Zoe").type("2", "zoe@example.org").type("3", "Marc").type("4", "marc@example.org").tap("Send");
		assertTrue(host.texts().contains("Your invitation was sent."));
		// sent() is read from index before, so invitations sent earlier in the run do not shift
		// the check; the share marks its content type as slideshow.
		assertEquals("slideshow", InviteEndpoint.sent().get(before).get("contentType"));
	}

	@Test
	public void aLoadThatANewImageReplacedShowsNothing() throws Exception {
		// The first image is loaded but not yet shown when the second is set (not loaded: no measure since).
		final Host host = new Host().home();
		// The view is built directly, outside any screen, so that the test controls when its
		// loader runs.
		final LoaderImageView slide = new LoaderImageView(host.top(), ContentServer.base() + "/slides/slide1.png");
		// Measuring at 100 by 100 starts the loader thread for slide1, and join waits until that
		// load has finished off the main thread.
		slide.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		((Thread) ReflectionHelpers.getField(slide, "loaderThread")).join();
		// slide2 is set without a new measure, so no load starts for it and the finished slide1
		// result is the only one waiting for settle.
		slide.setImageDrawable(ContentServer.base() + "/slides/slide2.png");
		host.settle();
		// The stale slide1 result is dropped, so the image view stays GONE instead of showing the
		// replaced image.
		assertEquals(View.GONE, slide.getImageView().getVisibility());
	}

	@Test
	public void theCounterOpensTheThumbnailsWithTheirReflectionsAndAPickShowsThatSlide() throws Exception {
		final Host host = new Host().home().tap("Slide Show").waitFor(300).tap("1 / 3");
		final Gallery gallery = (Gallery) host.top().findViewById(R.id.SlideShowGallery);
		// The adapter's array is filled in place as threads finish, which is why until can poll
		// its entries through this reference.
		final Bitmap[] thumbs = ((SlideShowGalleryAdapter) gallery.getAdapter()).getLoadedBitmaps();
		until(host, () -> thumbs[0] != null && thumbs[1] != null && thumbs[2] != null);
		final int[] colours = { 0xFFC0392B, 0xFF27AE60, 0xFF2E86C1 };
		for (int i = 0; i < 3; i++) {
			// The 60x40 thumbnail, a 4 px gap, then its lower half upside down and fading.
			final Bitmap thumb = thumbs[i];
			// 64 px high is a 40 px thumbnail, a 4 px gap and 20 px of reflection, the lower half
			// of 40.
			assertEquals(64, thumb.getHeight());
			assertEquals(colours[i], thumb.getPixel(5, 5));
			// Row 42 lies in the gap, which is fully transparent.
			assertEquals(0, Color.alpha(thumb.getPixel(5, 42)));
			// The reflection starts at row 44; its alpha falls from row 45 to row 62 but has not
			// reached zero at row 62.
			assertTrue(Color.alpha(thumb.getPixel(5, 45)) > Color.alpha(thumb.getPixel(5, 62)));
			assertTrue(Color.alpha(thumb.getPixel(5, 62)) > 0);
		}

		final View third = gallery.getChildAt(2);
		// x is the middle of the third child as a fraction of the gallery's width, with no drag,
		// so the touch picks that thumbnail.
		host.touch("@SlideShowGallery", (third.getLeft() + third.getWidth() / 2f) / gallery.getWidth(), 0.5f, 0, 0).waitFor(300);
		assertTrue(host.top() instanceof SlideShowScreen);
		assertTrue(host.texts().contains("3 / 3"));
		// The current view's tag is its zero-based slide index, 2 for the third slide.
		assertEquals(2, ((ViewFlipper) host.top().findViewById(R.id.SlideShowFlipper)).getCurrentView().getTag());
	}

	@Test
	public void aCatalogListsItsSlideShowsAndOpensEach() throws Exception {
		final Host host = new Host().home().tap("Catalog");
		assertEquals(Arrays.asList("Catalog", "Spring Collection", "Summer Collection"), host.texts());
		// Its shows inherit the catalog's settings: no info, save, phone, share, nor audio.
		host.tap("Spring Collection").waitFor(300);
		assertEquals(Arrays.asList("1 / 2"), host.texts());
		final LoaderImageView slide = (LoaderImageView) ((ViewFlipper) host.top().findViewById(R.id.SlideShowFlipper)).getCurrentView();
		until(host, () -> slide.getImageView().getDrawable() != null);
		assertEquals(0xFFE67E22, ((BitmapDrawable) slide.getImageView().getDrawable()).getBitmap().getPixel(5, 5));
		host.back().tap("Summer Collection").waitFor(300);
		// Summer Collection holds a single slide, so its counter reads 1 / 1.
		assertTrue(host.texts().contains("1 / 1"));
	}
}
