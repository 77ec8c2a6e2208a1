/*
 * Subclasses implement runInBackground for the pool work and handleMessage for the main-thread
 * side. A Handler on the main looper, with the instance itself as its callback, ties the two
 * together.
 */
package com.bradetro.mobileMarketing.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * runInBackground runs on a thread pool shared by all tasks; the messages it sends with
 * sendMessage reach handleMessage on the main thread. Each call to run starts runInBackground
 * again, so one instance can be run any number of times.
 */
public abstract class BackgroundPooledTask implements Handler.Callback {

	/**
	 * At most three tasks run at once across all instances; later run calls wait in the pool's
	 * queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	private final Handler mainThreadHandler = new Handler(Looper.getMainLooper(), this);

	private final Runnable backgroundRunner = new Runnable() {
		@Override
		public void run() {
			runInBackground();
		}
	};

	public abstract void runInBackground();

	public void run() {
		POOL.execute(backgroundRunner);
	}

	public void sendMessage(Message msg) {
		mainThreadHandler.sendMessage(msg);
	}
}
