package com.bradetro.mobileMarketing.android;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README start (not a test: `mvn test` leaves it out). Starts the stand-in server and the app's
 * launcher activity, then plays the input of -Dinput, steps separated by ';':
 *   tap TEXT | long TEXT | type FIELD=VALUE | back | menu | wait MILLIS | restart
 * (TEXT may also be @idName; FIELD is a hint, a text, @idName or the field's number on the screen).
 * After the start and each step it prints the screen's class and visible texts and writes
 * target/screens/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int shot;

	@Test
	public void start() throws Exception {
		final Host host = new Host().launch();
		show(host, "start");
		final String input = System.getProperty("input", "").trim();
		for (String step : input.isEmpty() ? new String[0] : input.split(";")) {
			step = step.trim();
			final String word = step.split(" ", 2)[0];
			final String arg = step.length() > word.length() ? step.substring(word.length() + 1).trim() : "";
			if (word.equals("tap"))
				host.tap(arg);
			else if (word.equals("long"))
				host.longPress(arg);
			else if (word.equals("type"))
				host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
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
		while (!host.external.isEmpty())
			System.out.println("   [other app] " + host.external.remove(0));
		if (host.top() != null) {
			final File png = host.snapshot(new File(String.format("target/screens/%02d-%s.png", ++shot,
					host.name().replace(' ', '_'))));
			System.out.println("   (" + png + ")");
		}
	}
}
