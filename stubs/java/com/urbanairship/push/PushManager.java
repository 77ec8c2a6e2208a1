// Stand-in for Urban Airship's push library (com.urbanairship.push.PushManager, not served by any
// registry). Sends nothing: it keeps the tags and whether push is enabled, so they can be read.
package com.urbanairship.push;

import java.util.Set;

public class PushManager {
	private static final PushManager shared = new PushManager();
	private static boolean pushEnabled;

	private final PushPreferences preferences = new PushPreferences();

	public static PushManager shared() {
		return shared;
	}

	/**
	 * Only sets a flag; the real enablePush also starts registering the device for push.
	 */
	public static void enablePush() {
		pushEnabled = true;
	}

	public static void disablePush() {
		pushEnabled = false;
	}

	public static boolean isPushEnabled() {
		return pushEnabled;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	/** Records the tags in the preferences, where the real library keeps them too. */
	public void setTags(Set<String> tags) {
		preferences.setTags(tags);
	}
}
