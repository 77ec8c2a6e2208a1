package com.bradetro.mobileMarketing.android.util;

/**
 * Callback that returns nothing.
 */
public interface SimpleCallback<T> extends Callback<T, Void> {
}
