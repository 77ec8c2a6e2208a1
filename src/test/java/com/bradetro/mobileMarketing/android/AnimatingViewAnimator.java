package com.bradetro.mobileMarketing.android;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's ViewAnimator (ViewFlipper) is Android's own: Robolectric's default shadow switches the
 * shown child without its in and out animations, whose listeners the app relies on. Registered in
 * robolectric.properties; it implements nothing, so every call runs the framework's code.
 */
@Implements(ViewAnimator.class)
public class AnimatingViewAnimator extends ShadowViewGroup {
}
