/*
 * Drives the app under Robolectric as a phone and its user would. Each public input acts on the
 * open menu, the showing dialog or the top activity, then calls settle. Settle repeats rounds that
 * run the main looper, end videos, start requested activities, pop finished ones and fetch WebView
 * pages, until the app stays quiet. The stack list mirrors the back stack: start, pop and wake
 * keep each entry's lifecycle state, and a finished screen's result waits on the entry below until
 * wake delivers it. The constructor sends AsyncTask work through background, which counts it, or
 * into held while restart holds it.
 */
package com.bradetro.mobileMarketing.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradetro.mobileMarketing.stubs.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part under Robolectric: starts the launcher activity, creates each activity the app
 * starts (singleTop + CLEAR_TOP goes to onNewIntent), hands results back, runs the loopers until the
 * app is idle, and delivers a user's input to the top screen or dialog. Used by StartApp and the tests.
 */
public class Host {

	/** An activity on the stack with the request code it was started with (-1: no result wanted). */
	static class Entry {
		/**
		 * Drives this activity's lifecycle; get() gives the instance that start compares by class
		 * and finishDone checks for isFinishing.
		 */
		final ActivityController<? extends Activity> controller;
		/**
		 * pop queues a result for the entry below only when this is 0 or more.
		 */
		final int requestCode;
		/**
		 * The intent this screen was started with; pop hands it back to the screen below as the
		 * request its result answers.
		 */
		final Intent intent;
		/** Covered by an opaque screen: Android has stopped it. */
		boolean stopped;
		/** A result for this screen, handed over when it comes to the front again. */
		Runnable result;
		Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Bottom first: the last entry is the top screen that top(), screen() and every input act on.
	 * Only start adds entries and only pop removes them.
	 */
	public final List<Entry> stack = new ArrayList<Entry>();
	/** Intents for other apps (browser, dialer, wallpaper...), in the order they were started. */
	public final List<Intent> external = new ArrayList<Intent>();
	/**
	 * Non-null while an options menu is open: texts() then lists its items, tap picks one, and tap
	 * or back close it.
	 */
	RoboMenu menu;
	/**
	 * Set by type; enter acts on it, so a field must have been typed into first.
	 */
	private TextView typed;
	/** The url each WebView was last seen on, and the page fetched for it (Robolectric's WebView loads none). */
	private final Map<WebView, String> pageUrls = new WeakHashMap<WebView, String>();
	/**
	 * Weak keys let the WebView of a destroyed screen drop out; a page that could not be fetched
	 * is stored as no text, so nothing is read from it.
	 */
	private final Map<WebView, String> pages = new WeakHashMap<WebView, String>();
	/**
	 * Group 1 is the href, group 2 the anchor's inner HTML. (?s) lets that text span lines, and
	 * the lazy match stops at the first closing tag. It needs the href in double quotes and a
	 * space after the tag name.
	 */
	private static final Pattern LINK = Pattern.compile("(?s)<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>");
	/**
	 * Group 1 is an iframe's src, in double quotes.
	 */
	private static final Pattern FRAME = Pattern.compile("<iframe [^>]*src=\"([^\"]*)\"");

	/** The VideoViews playing, each to end a second after it started (Robolectric's never ends). */
	private final Set<VideoView> playing = Collections.newSetFromMap(new WeakHashMap<VideoView, Boolean>());

	/** AsyncTasks held back while a step should see the app busy (see restart). */
	private final List<Runnable> held = new ArrayList<Runnable>();
	/**
	 * Set by restart and cleared at the start of settle; while it is set the executor queues tasks
	 * instead of running them.
	 */
	private boolean holding;
	/** AsyncTasks handed to the background and not yet done: settle waits for them, however slow the machine. */
	private final AtomicInteger running = new AtomicInteger();

	public Host() throws Exception {
		ContentServer.start();
		// The device's storage is mounted, as on a phone with its SD card in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The device plays any media file it is given, for a second (Robolectric's player knows none).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Android's URLConnection.getContent() has no content handlers: it gives any type as the body's
		// stream, where the JVM's gives an image as an AWT ImageProducer. Set once in the JVM.
		try {
			// Every content type gets the same handler, which returns the connection's input
			// stream unread.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier Host
		}
		// Robolectric's paused AsyncTask sends its background work here: into held while holding,
		// else counted and run through background.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				if (holding)
					held.add(task);
				else
					background(task);
			}
		});
	}

	/**
	 * The user leaves the app and starts it again from the launcher (the process lives on). The
	 * splash shows with its load still running until the next step.
	 */
	public Host restart() {
		// Pops from the top down, so each entry is paused, stopped and destroyed in back-stack
		// order; results queued on the entries below are dropped as those are popped in turn.
		while (!stack.isEmpty())
			pop(stack.get(stack.size() - 1));
		// Set before launch, so the splash's load tasks queue in held and launch returns without
		// settling; the next step's settle releases them.
		holding = true;
		return launch();
	}

	/** Starts the manifest's launcher activity, as a launcher does. */
	public Host launch() {
		// setPackage limits the query to this app's own launcher activities.
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken; with no launcher activity in the manifest, get(0) throws
		// IndexOutOfBoundsException.
		final ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo;
		// Request code -1: the launcher wants no result, so pop never queues one for the first
		// screen.
		start(main.setComponent(new ComponentName(launcher.packageName, launcher.name)), -1);
		return holding ? this : settle();
	}

	/** A first start as a user makes it: pick the United States market, decline push, reach home. */
	public Host home() {
		// Each tap settles first, so the market list and then the push prompt have shown before
		// the next tap looks for its text.
		return launch().tap("United States").tap("Cancel");
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The dialog showing over the top activity, if any. */
	public Dialog dialog() {
		// The loop runs from the end of the shadow's list, the latest shown first. It skips
		// dismissed dialogs and those of covered screens, so a later dialog wins over one beneath
		// it.
		final List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && ownedByTop(shown.get(i)))
				return shown.get(i);
		}
		return null;
	}

	/** A dialog shows with its activity: one of a screen that another covers is hidden with it. */
	private boolean ownedByTop(Dialog d) {
		// A dialog's context may be a wrapper around its activity; unwrapping stops at the first
		// Activity or at a context that is no wrapper.
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		// A dialog whose context leads to no activity counts as the top screen's.
		return !(c instanceof Activity) || c == top();
	}

	/** Runs the main looper and waits for background work until nothing more happens. */
	public Host settle() {
		// A 30-second ceiling ends the loop even when the app never goes quiet (a repeating timer,
		// say); settle then returns without error.
		final long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		holding = false;
		// Tasks held back by restart go to the background first, so this settle waits for them
		// too.
		for (Runnable task : held)
			background(task);
		held.clear();
		// The loop ends after six quiet rounds in a row, about 300 ms of 50 ms sleeps with no
		// change, no task running and the looper idle. Any activity resets the count to 0.
		while (quiet < 6 && System.currentTimeMillis() < end) {
			idle();
			playVideos();
			// Non-short-circuit | runs all three every round, even when an earlier one has already
			// reported a change.
			boolean changed = startPending() | finishDone() | loadPage();
			try {
				// Real time, for the background threads to make progress; the app's paused clock
				// does not move here.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			quiet = changed || running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
		}
		return this;
	}

	private void background(Runnable task) {
		// Counted before it is queued, so settle never sees zero between the hand-off and the run.
		// The finally keeps the count right when a task throws.
		running.incrementAndGet();
		// The serial executor runs the tasks one at a time, in hand-off order, on a thread of its
		// own.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				task.run();
			} finally {
				running.decrementAndGet();
			}
		});
	}

	/**
	 * Runs the main looper's due work. Work that posts itself again at once (a Gallery scrolling to a
	 * tapped item) would never end on a stopped clock: as on a phone, time passes while it runs.
	 */
	private static void idle() {
		final ShadowLooper main = shadowOf(Looper.getMainLooper());
		// n counts the tasks run, and every hundredth moves the clock 16 ms, about one frame. For
		// example, 1000 tasks in one call move it 160 ms.
		for (int n = 1; !main.isIdle(); n++) {
			main.runOneTask();
			if (n % 100 == 0)
				ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}

	/** Lets time pass on the app's clock (timers, animations, delayed posts), then settles. */
	public Host waitFor(long millis) {
		// idleFor moves the paused clock forward and runs everything that comes due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The frames drawn meanwhile: views that a Scroller moves (a pager's page) move on only when drawn.
		for (int frame = 0; frame < 2 && screen() != null && screen().getWidth() > 0; frame++)
			screen().draw(new Canvas(Bitmap.createBitmap(screen().getWidth(), screen().getHeight(), Bitmap.Config.ARGB_8888)));
		return settle();
	}

	/**
	 * A WebView's part, which Robolectric's leaves out: when the top screen's WebView is given a url,
	 * fetches the page, tells the WebView's client that it finished, and hands the client the page's
	 * frames of other schemes than http (as a WebView does with shouldOverrideUrlLoading).
	 */
	private boolean loadPage() {
		final WebView web = webView();
		// Returns false unless the top WebView's url differs from the one last handled for it, so
		// each new url is fetched once.
		if (web == null || web.getUrl() == null || web.getUrl().equals(pageUrls.get(web)))
			return false;
		final String url = web.getUrl();
		pageUrls.put(web, url);
		// A page the WebView was sent to (not one it went back to) goes on its history.
		if (url.equals(shadowOf(web).getLastLoadedUrl()))
			shadowOf(web).pushEntryToHistory(url);
		String html = "";
		// The body is read whole as UTF-8; on any failure html stays empty and is still stored, so
		// collect and followLink find no text or links in it.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			// an unreachable page shows nothing
		}
		pages.put(web, html);
		final WebViewClient client = shadowOf(web).getWebViewClient();
		if (client != null) {
			// The client is told the page finished, then offered each non-http frame src in page
			// order. Its answer is ignored, so the WebView never loads those frames.
			client.onPageFinished(web, url);
			final Matcher frame = FRAME.matcher(html);
			while (frame.find())
				if (!frame.group(1).startsWith("http"))
					client.shouldOverrideUrlLoading(web, frame.group(1));
		}
		// true makes settle run another round.
		return true;
	}

	/** A video the top screen started ends a second later on the app's clock: its completion listener is called. */
	private void playVideos() {
		// All visible views of the top activity's own window are scanned; a dialog's views are
		// not.
		final List<View> all = new ArrayList<View>();
		if (top() != null)
			walk(top().getWindow().getDecorView(), all);
		for (View v : all) {
			if (!(v instanceof VideoView))
				continue;
			final VideoView video = (VideoView) v;
			final ShadowVideoView shadow = shadowOf(video);
			// A video that has left START is forgotten, so starting it again schedules a fresh
			// end.
			if (shadow.getCurrentVideoState() != ShadowVideoView.START)
				playing.remove(video);
			else if (playing.add(video))
				new Handler(Looper.getMainLooper()).postDelayed(() -> {
					// Checked again when the post runs: a video that stopped meanwhile, or one
					// with no listener, is left alone.
					if (playing.contains(video) && shadow.getCurrentVideoState() == ShadowVideoView.START
							&& shadow.getOnCompletionListener() != null)
						shadow.getOnCompletionListener().onCompletion(null);
				}, 1000);
		}
	}

	/** The WebView shown on the top screen (none under a dialog). */
	private WebView webView() {
		final List<View> all = new ArrayList<View>();
		if (top() != null && dialog() == null)
			walk(top().getWindow().getDecorView(), all);
		for (View v : all)
			if (v instanceof WebView)
				return (WebView) v;
		return null;
	}

	/** Taps a link of the shown page: the WebView's client may take its url, else the WebView loads it. */
	private boolean followLink(String target) {
		final WebView web = webView();
		// With no WebView or no fetched page nothing matches, and followLink returns false.
		final Matcher link = LINK.matcher(web == null || pages.get(web) == null ? "" : pages.get(web));
		while (link.find()) {
			// The link text is compared exactly, with tags removed and trimmed: "<b>Shop</b> now"
			// matches "Shop now".
			if (link.group(2).replaceAll("<[^>]*>", "").trim().equals(target)) {
				// A relative href resolves against the WebView's current url, as a browser does.
				final String url = URI.create(web.getUrl()).resolve(link.group(1)).toString();
				final WebViewClient client = shadowOf(web).getWebViewClient();
				// loadUrl runs only when no client takes the url; the next settle round's loadPage
				// then fetches it.
				if (client == null || !client.shouldOverrideUrlLoading(web, url))
					web.loadUrl(url);
				return true;
			}
		}
		return false;
	}

	private boolean startPending() {
		boolean changed = false;
		ShadowActivity.IntentForResult next;
		// Reads each request from the current top, which changes as each start succeeds, so a
		// screen that asks for another during its setup is served in the same call.
		while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			changed = true;
			start(next.intent, next.requestCode);
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// An explicit component is used as given; otherwise the intent is resolved against the
		// manifest.
		final ComponentName component = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(pm);
		// Unresolved intents and those for other packages are only recorded, never run.
		if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			external.add(intent);
			return;
		}
		try {
			final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			final ActivityInfo info = pm.getActivityInfo(component, 0);
			// For CLEAR_TOP, the topmost entry of the same class is found and all above it are
			// popped. A singleTop one gets the intent through onNewIntent and is woken. Otherwise
			// it is popped too and a new instance starts in its place. Stack A,B,C starting B: C
			// goes; B then either takes the intent or is replaced.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).controller.get().getClass() == cls) {
						while (stack.size() > i + 1)
							pop(stack.get(stack.size() - 1));
						if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
							stack.get(i).controller.newIntent(intent);
							wake(stack.get(i));
							return;
						}
						pop(stack.get(i));
						break;
					}
				}
			}
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).controller.pause();
			final ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(new Entry(controller, intent, requestCode));
			// setup takes the new activity through create, start, resume and visible.
			controller.setup();
			// An opaque screen stops the ones it covers; a translucent or floating one leaves them started.
			final TypedArray window = controller.get().getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating });
			// Index 0 is windowIsTranslucent and 1 windowIsFloating, in the order requested.
			if (!window.getBoolean(0, false) && !window.getBoolean(1, false)) {
				for (Entry covered : stack.subList(0, stack.size() - 1)) {
					// The flag keeps an entry from being stopped twice when more screens cover it.
					if (!covered.stopped)
						covered.controller.stop();
					covered.stopped = true;
				}
			}
			window.recycle();
		} catch (Exception e) {
			// Any failure (class not found, activity not in the manifest, a lifecycle exception)
			// is rethrown unchecked with the intent.
			throw new RuntimeException("Could not start " + intent, e);
		}
	}

	private boolean finishDone() {
		// Searches from the top and pops one finishing activity per call; settle's next round
		// picks up any other.
		for (int i = stack.size() - 1; i >= 0; i--) {
			final Entry entry = stack.get(i);
			if (entry.controller.get().isFinishing()) {
				pop(entry);
				// i equal to the new size means the popped entry was the top, so the one now on
				// top comes to the front. Finishing an entry below leaves the top as it is.
				if (!stack.isEmpty() && i == stack.size())
					wake(stack.get(stack.size() - 1));
				return true;
			}
		}
		return false;
	}

	/** The screen comes to the front again: restarted if it was stopped, handed its result, then resumed. */
	private void wake(Entry entry) {
		if (entry.stopped)
			entry.controller.restart();
		entry.stopped = false;
		// As on a phone: a result comes after the screen has started again, before it resumes.
		if (entry.result != null)
			entry.result.run();
		// Cleared so a result is delivered only once.
		entry.result = null;
		entry.controller.resume();
	}

	private void pop(Entry entry) {
		final Activity activity = entry.controller.get();
		// The index is taken before removal, to find the screen just below that receives the
		// result.
		final int index = stack.indexOf(entry);
		stack.remove(entry);
		(entry.stopped ? entry.controller : entry.controller.pause().stop()).destroy();
		// Only a screen started for a result, with a screen below, queues one. A second result
		// before that screen wakes replaces the first.
		if (entry.requestCode >= 0 && index > 0) {
			final ShadowActivity shadow = shadowOf(activity);
			final Entry below = stack.get(index - 1);
			// Result code and data are read from the finished activity's shadow when the result is
			// delivered, not when it is queued.
			below.result = () -> shadowOf(below.controller.get()).receiveResult(entry.intent,
					shadow.getResultCode(), shadow.getResultIntent());
		}
	}

	/** The root view of what the user sees: the showing dialog, else the top activity's window. */
	public View screen() {
		final Dialog d = dialog();
		if (d != null)
			return d.getWindow().getDecorView();
		return top() == null ? null : top().getWindow().getDecorView();
	}

	/** The screen's name: the top activity's class, or the dialog's. */
	public String name() {
		final Dialog d = dialog();
		// A dialog of class X over activity Y reads "X over Y"; StartApp puts this name, spaces
		// made underscores, into its file names.
		return d != null ? d.getClass().getSimpleName() + " over " + top().getClass().getSimpleName()
				: top() == null ? "(no screen)" : top().getClass().getSimpleName();
	}

	/** The texts shown on the screen, in view order (an empty field shows its hint). */
	public List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		// An open menu stands in for the screen: only its visible item titles are listed, in menu
		// order.
		if (menu != null) {
			for (int i = 0; i < menu.size(); i++)
				if (menu.getItem(i).isVisible())
					texts.add(menu.getItem(i).getTitle().toString());
			return texts;
		}
		collect(screen(), texts);
		return texts;
	}

	private void collect(View v, List<String> texts) {
		// A view that is not VISIBLE hides its whole subtree.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			final TextView t = (TextView) v;
			CharSequence s = t.getText();
			// Only an EditText shows its hint in place of empty text; other empty TextViews add
			// nothing.
			if ((s == null || s.length() == 0) && t instanceof EditText && t.getHint() != null)
				s = t.getHint();
			if (s != null && s.toString().trim().length() > 0)
				texts.add(s.toString().trim());
		}
		if (v instanceof WebView) {
			// Its page: the one fetched for its url, else the HTML handed to it with loadData.
			final ShadowWebView.LoadData data = shadowOf((WebView) v).getLastLoadData();
			final String html = pages.get(v) != null ? pages.get(v) : data != null ? data.data : "";
			// The head and iframes are dropped, then splitting at every tag gives the text runs
			// between tags, each trimmed. Entities stay as written.
			for (String line : html.replaceAll("(?s)<head>.*?</head>|<iframe.*?</iframe>", "").split("<[^>]*>"))
				if (line.trim().length() > 0)
					texts.add(line.trim());
		}
		if (v instanceof ViewGroup) {
			final ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), texts);
		}
	}

	/** Finds a shown view by its text (exact, else contained) or by "@idName". */
	public View find(String target) {
		final List<View> all = new ArrayList<View>();
		walk(screen(), all);
		// The name is looked up among the top activity's ids; an unknown name gives id 0, which
		// matches nothing, and the text passes below still run.
		if (target.startsWith("@")) {
			final int id = top().getResources().getIdentifier(target.substring(1), "id", top().getPackageName());
			for (View v : all)
				if (v.getId() == id && id != 0)
					return v;
		}
		// Pass 0 wants the whole trimmed text to equal the target; pass 1 takes any text
		// containing it. So "Cart" finds "Cart (2)" only when no view reads exactly "Cart".
		for (int pass = 0; pass < 2; pass++) {
			for (View v : all) {
				if (v instanceof TextView) {
					final TextView t = (TextView) v;
					// An empty view is matched by its hint; String.valueOf turns a missing hint
					// into "null".
					final String s = t.getText().length() > 0 ? t.getText().toString() : String.valueOf(t.getHint());
					if (pass == 0 ? s.trim().equals(target) : s.contains(target))
						return v;
				}
			}
		}
		// The message names the screen and lists its texts, to show what was there instead.
		throw new IllegalArgumentException("No \"" + target + "\" on " + name() + ": " + texts());
	}

	private void walk(View v, List<View> all) {
		// Pre-order, parents before children, which sets the view order for find and type.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				walk(((ViewGroup) v).getChildAt(i), all);
	}

	/** Taps a text: a menu item, a list or grid row, or the nearest clickable view. */
	public Host tap(String target) {
		if (menu != null) {
			// The menu is closed before an item is chosen, so a new screen opened by the tap sees
			// no open menu; an unknown item leaves it closed too.
			final RoboMenu open = menu;
			menu = null;
			for (int i = 0; i < open.size(); i++) {
				final MenuItem item = open.getItem(i);
				// The first item whose title contains the target wins.
				if (item.getTitle().toString().equals(target) || item.getTitle().toString().contains(target)) {
					top().onOptionsItemSelected(item);
					return settle();
				}
			}
			throw new IllegalArgumentException("No menu item \"" + target + "\"");
		}
		View v;
		try {
			v = find(target);
		} catch (IllegalArgumentException e) {
			if (followLink(target))
				return settle();
			if (!scrollTo(target))
				throw e;
			v = find(target);
		}
		final View found = v;
		while (v != null) {
			final ViewParent parent = v.getParent();
			// A row of an AdapterView without a click listener of its own is tapped as an item
			// click, at its adapter position; a clickable row with a listener takes a plain click.
			if (parent instanceof AdapterView && !(v.isClickable() && v.hasOnClickListeners())) {
				final AdapterView<?> list = (AdapterView<?>) parent;
				final int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return settle();
			}
			// Otherwise the tap climbs from the found view to its first clickable ancestor, as a
			// touch falls through to its parent.
			if (v.isClickable() || v.hasOnClickListeners()) {
				// A disabled view takes the tap and does nothing.
				if (v.isEnabled())
					v.performClick();
				return settle();
			}
			v = parent instanceof View ? (View) parent : null;
		}
		// With no clickable view on the way, a ViewGroup gets a real touch at its centre, so its
		// children's own touch handling decides.
		if (found instanceof ViewGroup) {
			touch(found);
			return settle();
		}
		throw new IllegalArgumentException("Nothing to tap at \"" + target + "\"");
	}

	/** A finger's tap at the centre of a view whose child takes it (a pager's page, say). */
	private void touch(View v) {
		final int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window coordinates of the centre: a view at (10,20) of size 100x40 gives (60,40).
		final float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		final long t = SystemClock.uptimeMillis();
		// Both events go to the root view, so normal dispatch finds the child under the point. The
		// up follows the down by 50 ms, a short tap.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Scrolls the shown lists and grids down, a screenful at a time, until the text shows (as a user does). */
	private boolean scrollTo(String target) {
		final List<View> all = new ArrayList<View>();
		walk(screen(), all);
		for (View v : all) {
			// Each visible list or grid is scrolled to its end before the next one is tried.
			if (v instanceof AbsListView) {
				final AbsListView list = (AbsListView) v;
				// A screenful less a little, so that no row is skipped; it stops at the end of the list.
				int last = -1;
				// Stops at the last row, or when a scroll no longer moves the last visible
				// position, so a list that cannot scroll does not loop.
				while (list.getLastVisiblePosition() < list.getCount() - 1 && list.getLastVisiblePosition() != last) {
					last = list.getLastVisiblePosition();
					// An 800 px tall list moves 600 px per step, so the rows at its bottom edge
					// are still shown after the move.
					list.scrollListBy(list.getHeight() * 3 / 4);
					// settle runs the posted work, so the last visible position and texts() see
					// the new rows.
					settle();
					// Only an exact text ends the scroll, unlike find's contains pass.
					if (texts().contains(target))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * A finger put on a view (text or @idName) at x,y (fractions of its width and height), moved by
	 * dx,dy pixels in ten steps and lifted: a tap at that point when the move is 0,0, else a pull or swipe.
	 */
	public Host touch(String target, float x, float y, float dx, float dy) {
		final View v = find(target);
		final int[] at = new int[2];
		v.getLocationInWindow(at);
		// A view at (0,100) of size 200x50 touched at 0.5,0.5 gives (100,125).
		final float x0 = at[0] + v.getWidth() * x, y0 = at[1] + v.getHeight() * y;
		final View root = v.getRootView();
		final long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten moves, 20 ms apart, reach the full offset in even steps: dx -300 moves 30 px each. A
		// 0,0 move sends none, leaving a plain tap.
		for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + dx * i / 10, y0 + dy * i / 10, 0));
		// The up comes at 250 ms, after the last move at 200 ms, at the end point.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
		return settle();
	}

	/** The device's GPS finds its position: the provider is on, and the fix is known and sent to those waiting. */
	public Host location(double latitude, double longitude) {
		final Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The fix carries wall-clock time, not the app's paused clock.
		fix.setTime(System.currentTimeMillis());
		final LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before the fix is sent, so listeners waiting on GPS receive it.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
		return settle();
	}

	/** Long-presses a text or "@idName" (or its nearest long-clickable parent). */
	public Host longPress(String target) {
		View v = find(target);
		// Starts with the view itself and climbs to the nearest long-clickable ancestor.
		while (v != null && !v.isLongClickable())
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		if (v == null)
			throw new IllegalArgumentException("Nothing to long-press at \"" + target + "\"");
		v.performLongClick();
		return settle();
	}

	/** Types into a field found by its hint, text, "@idName", or its 1-based number on the screen. */
	public Host type(String field, String value) {
		TextView edit = null;
		// An all-digit field means the n-th EditText in view order: "2" takes the second.
		if (field.matches("\\d+")) {
			final List<View> all = new ArrayList<View>();
			walk(screen(), all);
			int n = Integer.parseInt(field);
			for (View v : all)
				if (v instanceof EditText && --n == 0)
					edit = (TextView) v;
		} else {
			// A field found by hint, text or id must be a TextView for the cast.
			edit = (TextView) find(field);
		}
		edit.requestFocus();
		// setText replaces any text in one step, firing the field's text watchers.
		edit.setText(value);
		typed = edit;
		return settle();
	}

	/** Presses the keyboard's action key (search, done, go...) in the field typed into last. */
	public Host enter() {
		// The mask keeps the action and drops the flags, so a field set to actionSearch with extra
		// flags sends IME_ACTION_SEARCH.
		typed.onEditorAction(typed.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		return settle();
	}

	public Host back() {
		final Dialog d = dialog();
		// Back closes an open menu first, then a dialog, and only then goes to the top activity; a
		// finish it causes is picked up by settle's finishDone.
		if (menu != null)
			menu = null;
		else if (d != null)
			d.onBackPressed();
		else
			top().onBackPressed();
		return settle();
	}

	/** Opens the options menu; its items are then the screen's texts and tap chooses one. */
	public Host menu() {
		menu = new RoboMenu(top());
		// The menu stays closed when either callback returns false; onPrepareOptionsMenu runs only
		// after onCreateOptionsMenu has returned true.
		if (!top().onCreateOptionsMenu(menu) || !top().onPrepareOptionsMenu(menu))
			menu = null;
		return settle();
	}

	/** Draws the screen into a PNG (with Robolectric's native graphics). */
	public File snapshot(File file) throws Exception {
		final View root = screen();
		// A screen never laid out has 0 size, so it is measured to at most the display's size and
		// laid out at the origin.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			final int w = top().getResources().getDisplayMetrics().widthPixels;
			final int h = top().getResources().getDisplayMetrics().heightPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		// At least 1x1, since no bitmap of 0 size can be made.
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		final FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
