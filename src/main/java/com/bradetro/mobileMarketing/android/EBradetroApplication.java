/*
 * Captures the application context once in onCreate into a static field; the field stays null
 * until the platform creates this Application.
 */
package com.bradetro.mobileMarketing.android;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context where code without an Activity (configuration, resources,
 * network checks) can reach it. Set before any screen or receiver runs.
 */
public class EBradetroApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
