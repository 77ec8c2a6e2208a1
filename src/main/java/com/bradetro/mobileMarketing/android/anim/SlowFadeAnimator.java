/*
 * Fades views out with the slow fade resource and hides each one once its fade ends, but only
 * starts when every view is still visible.
 */
package com.bradetro.mobileMarketing.android.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.bradetro.mobileMarketing.android.R;

public class SlowFadeAnimator extends Animator {
	
	public SlowFadeAnimator(Context context, int delay, int duration, View... views) {
		super(context, R.anim.slowfade, delay, duration, new AnimatorListener() {		
			@Override
			public void onAnimationStart(View view, Animation animation) { }
			
			@Override
			public void onAnimationRepeat(View view, Animation animation) { }
			
			@Override
			public void onAnimationEnd(View view, Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		}, views);
	}
	
	@Override
	public void startAnimation() {
		// One view that is not visible blocks the whole run; an empty views array leaves this
		// true, so the delayed runnable still posts and loops over nothing.
		boolean animate = true;
		for (int i = 0; i < views.length; i++) {
			final View view = views[i];
			animate &= view.getVisibility() == View.VISIBLE;
		}
		if (animate) {
			super.startAnimation();
		}
	}

}
