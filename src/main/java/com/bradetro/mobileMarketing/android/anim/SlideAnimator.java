/*
 * Slides one view out while another slides in, by replacing the inherited runnable so that the
 * delayed post made by startAnimation runs a two-view transition instead of animating the views
 * array. The caller sets currentView and nextView, and optionally the direction, before starting;
 * the runnable reads all three only when it fires, after the delay.
 */
package com.bradetro.mobileMarketing.android.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bradetro.mobileMarketing.android.R;

public class SlideAnimator extends Animator {
	
	public static enum Direction {
		LEFT_TO_RIGHT,
		RIGHT_TO_LEFT
	}
	
	//
	// The current view being animated.
	//
	private View currentView;
	
	//
	// The next view to animate to.
	//
	private View nextView;
	
	//
	// The direction of the slide animation (left-to-right, right-to-left)
	//
	private Direction direction = Direction.RIGHT_TO_LEFT;

	/**
	 * The replacement runnable uses neither the animation resource nor the views array, and it
	 * attaches the listener only to the outgoing animation, so each transition reports one start
	 * and one end.
	 */
	public SlideAnimator(Context context, int delay, int duration, AnimatorListener listener) {
		super(context, delay, duration, listener);
		
		//
		// Special handling, since we only need one listener for the two animations.
		//
		this.runner = new Runnable() {
			public void run() {
				final int slideIn;
				final int slideOut;
				// RIGHT_TO_LEFT, the default, uses the app's own slide resources; the other
				// direction uses the platform's built-in ones.
				if (direction == Direction.RIGHT_TO_LEFT) {
					slideIn = R.anim.slide_in_right;
					slideOut = R.anim.slide_out_left;
				} else {
					slideIn = android.R.anim.slide_in_left;
					slideOut = android.R.anim.slide_out_right;
					
				}
				final Animation in = AnimationUtils.loadAnimation(SlideAnimator.this.context, slideIn);
				final Animation out = AnimationUtils.loadAnimation(SlideAnimator.this.context, slideOut);
				// Both halves start together, so each gets half the configured time: a duration of
				// 1000 gives 500 ms in and 500 ms out, and an odd 1001 truncates to 500.
				in.setDuration(SlideAnimator.this.duration / 2);
				out.setDuration(SlideAnimator.this.duration / 2);
				if (SlideAnimator.this.listener != null) {
					out.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							SlideAnimator.this.listener.onAnimationEnd(nextView, animation);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							SlideAnimator.this.listener.onAnimationRepeat(currentView, animation);
						}

						@Override
						public void onAnimationStart(Animation animation) {
							SlideAnimator.this.listener.onAnimationStart(currentView, animation);
						}
					});
				}
				currentView.clearAnimation();
				nextView.clearAnimation();
				// currentView slides out and nextView slides in.
				currentView.startAnimation(out);
				nextView.startAnimation(in);
			}
		};
	}

	public View getCurrentView() {
		return currentView;
	}

	public Direction getDirection() {
		return direction;
	}

	public View getNextView() {
		return nextView;
	}

	public void setCurrentView(View currentView) {
		this.currentView = currentView;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public void setNextView(View nextView) {
		this.nextView = nextView;
	}

}
