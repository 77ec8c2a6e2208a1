/*
 * Gives empty bodies for the three animation callbacks, so a listener set on an Animation extends
 * this and overrides only the ones it reacts to.
 */
package com.bradetro.mobileMarketing.android.anim;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing, so a subclass overrides only the events it needs.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) { }
}
