/*
 * Two-outcome callback: execute hands back a value of type R, and fail returns nothing.
 */
package com.bradetro.mobileMarketing.android.util;

/**
 * Receives the result of some work, or the exception that stopped it.
 */
public interface Callback<T, R> {

	R execute(T result);

	void fail(Exception e);
}
