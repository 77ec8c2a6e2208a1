package com.bradetro.mobileMarketing.android.manager.resource;

import com.bradetro.mobileMarketing.android.util.SimpleCallback;

/**
 * Callback used by the resource manager to report results.
 */
public interface ResourceManagerCallback<T> extends SimpleCallback<T> {
}
