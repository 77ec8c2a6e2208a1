/*
 * Plays a scripted session from the input system property. Each step is split into its first word
 * and the rest, and is handed to the matching Host method. After the start and each step, show
 * prints the screen's name, its texts, any new toast and the intents for other apps, then saves a
 * numbered snapshot.
 */
package com.bradetro.mobileMarketing.android;

import android.content.Intent;
import android.widget.Toast;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README start (not a test: `mvn test` leaves it out). Starts the stand-in server and the app's
 * launcher activity, then plays the input of -Dinput, steps separated by ';':
 *   tap TEXT | long TEXT | type FIELD=VALUE | enter | back | menu | wait MILLIS | restart
 *   | touch TEXT X,Y [DX,DY] (a finger at X,Y of the view, fractions of its size, moved DX,DY pixels)
 *   | location LAT,LNG (the device's GPS fix)
 * (TEXT may also be @idName; FIELD is a hint, a text, @idName or the field's number on the screen).
 * After the start and each step it prints the screen's class and visible texts and writes
 * target/screens/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Counts the snapshots written, so the files run 01, 02 and on in step order.
	 */
	private int shot;
	/**
	 * The toast printed last, compared by identity, so a toast is printed once and not again at
	 * later steps.
	 */
	private Toast toast;

	@Test
	public void start() throws Exception {
		final Host host = new Host().launch();
		show(host, "start");
		final String input = System.getProperty("input", "").trim();
		// An empty or missing property plays only the start. An empty step between two ';' reaches
		// the final else and throws as unknown.
		for (String step : input.isEmpty() ? new String[0] : input.split(";")) {
			step = step.trim();
			final String word = step.split(" ", 2)[0];
			// "tap  Sign in" gives word "tap" and arg "Sign in": split(" ", 2) keeps the rest
			// whole, and trim drops the extra space.
			final String arg = step.length() > word.length() ? step.substring(word.length() + 1).trim() : "";
			// type splits at the first '=', so the value may itself hold '='; a step without '='
			// fails in substring.
			if (word.equals("tap"))
				host.tap(arg);
			else if (word.equals("long"))
				host.longPress(arg);
			else if (word.equals("type"))
				host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			else if (word.equals("enter"))
				host.enter();
			else if (word.equals("touch")) {
				// Rewrites TEXT X,Y [DX,DY] into five fields split at ';', with limit -1 keeping
				// the empty ones: "@pager 0.5,0.5 -300,0" gives @pager, 0.5, 0.5, -300, 0. Without
				// a move the last two are empty and become 0.
				final String[] p = arg.replaceAll("^(.+?) (\\S+),(\\S+?)(?: (\\S+),(\\S+))?$", "$1;$2;$3;$4;$5").split(";", -1);
				host.touch(p[0], Float.parseFloat(p[1]), Float.parseFloat(p[2]), p[3].isEmpty() ? 0 : Float.parseFloat(p[3]),
						p[4].isEmpty() ? 0 : Float.parseFloat(p[4]));
			}
			else if (word.equals("location"))
				host.location(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
			else if (word.equals("back"))
				host.back();
			else if (word.equals("menu"))
				host.menu();
			else if (word.equals("restart"))
				host.restart();
			else if (word.equals("wait"))
				host.waitFor(Long.parseLong(arg));
			else
				throw new IllegalArgumentException("Unknown step: " + step);
			show(host, step);
		}
	}

	private void show(Host host, String step) throws Exception {
		System.out.println("== " + step + " -> " + host.name());
		for (String text : host.texts())
			System.out.println("   " + text);
		// A toast shown meanwhile (it floats over the screen for a while).
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
		}
		while (!host.external.isEmpty()) {
			// Intent.toString hides the data; the user sees what the other app opens.
			final Intent intent = host.external.remove(0);
			// Removing each intent empties external, so it is reported only at the step that
			// started it, in start order.
			System.out.println("   [other app] " + intent + (intent.getData() != null ? " " + intent.getDataString() : ""));
		}
		// No activity means no snapshot, and shot advances only when a file is written.
		if (host.top() != null) {
			// %02d pads the count: the third snapshot of "AlertDialog over Home" is
			// target/screens/03-AlertDialog_over_Home.png.
			final File png = host.snapshot(new File(String.format("target/screens/%02d-%s.png", ++shot,
					host.name().replace(' ', '_'))));
			System.out.println("   (" + png + ")");
		}
	}
}
