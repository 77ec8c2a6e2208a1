package com.bradetro.mobileMarketing.android.util;

/**
 * SimpleCallback that does nothing; subclasses override only what they need.
 */
public class SimpleCallbackAdapter<T> extends CallbackAdapter<T, Void> implements SimpleCallback<T> {
}
