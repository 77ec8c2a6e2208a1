/*
 * execute returns null and fail ignores the exception unless a subclass overrides them.
 */
package com.bradetro.mobileMarketing.android.util;

/**
 * Callback that does nothing; subclasses override only what they need.
 */
public class CallbackAdapter<T, R> implements Callback<T, R> {

	public R execute(T result) {
		return null;
	}

	public void fail(Exception e) {
	}
}
