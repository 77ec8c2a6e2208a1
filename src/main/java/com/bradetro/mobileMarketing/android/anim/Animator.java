package com.bradetro.mobileMarketing.android.anim;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Runs one animation resource on every view after a delay, using a Handler. Only one run is ever
 * pending, because startAnimation removes the runner before posting it again.
 */
public class Animator {

	public interface AnimatorListener {		
		
		//
		// Signifies the end of the animation. 
		//
		public void onAnimationEnd(View view, Animation animation);
		
		//
		// Signifies the animation repeating.
		//
		public void onAnimationRepeat(View view, Animation animation);
		
		//
		// Signifies the start of the animation
		//
		public void onAnimationStart(View view, Animation animation);
		
	}
	
	//
	// The context to run the animation on.
	//
	protected Context context;
	
	//
	// The resource to find the animation at.
	//
	private int animationResource;
	
	//
	// How long to delay the animation
	//
	protected int delay;
	
	//
	// How long to run the animation
	//
	protected int duration;
	
	//
	// Schedules the delayed animation run
	//
	private final Handler handler = new Handler();
	
	//
	// The listener for custom callbacks.
	//
	protected AnimatorListener listener;
	
	//
	// Whether or not this animator is enabled.
	//
	private boolean enabled = true;
	
	//
	// Animates the views
	//
	protected Runnable runner = new Runnable() {
		public void run() {
			for (int i = 0; i < views.length; i++) {
				final View view = views[i];
				// Each view gets its own Animation instance, so each listener below reports the
				// view that instance was started on.
				final Animation animation = AnimationUtils.loadAnimation(context, animationResource);
				animation.setDuration(duration);
				// The listener is read when the run executes, not when it is posted. A listener
				// set during the delay still takes effect.
				if (listener != null) {
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation anim) {
							listener.onAnimationEnd(view, anim);
						}

						@Override
						public void onAnimationRepeat(Animation anim) {
							listener.onAnimationRepeat(view, anim);
						}

						@Override
						public void onAnimationStart(Animation anim) {
							listener.onAnimationStart(view, anim);								
						}
					});
				}
				// Clearing first cancels an animation still running on this view from an earlier
				// run before the new one starts.
				view.clearAnimation();
				view.startAnimation(animation);
			}
		}
	};
	
	//
	// The views to animate. This can be overridden by subclasses that define more
	// logic.
	//
	protected View[] views;
	
	/**
	 * Leaves animationResource and views unset. Subclasses using this constructor supply their own
	 * views or runner.
	 */
	protected Animator(Context context, int delay, int duration, AnimatorListener listener) {
		this.context = context;
		this.delay = delay;
		this.duration = duration;
		this.listener = listener;
	}
	
	public Animator(Context context, int animation, int delay, int duration, AnimatorListener listener, View... views) {
		this(context, delay, duration, listener);
		this.animationResource = animation;
		this.views = views;
	}

	public int getDelay() {
		return delay;
	}

	public int getDuration() {
		return duration;
	}
	
	public AnimatorListener getListener() {
		return listener;
	}

	public View[] getViews() {
		return views;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setListener(AnimatorListener listener) {
		this.listener = listener;
	}
	
	public void setViews(View[] views) {
		this.views = views;
	}
	
	/**
	 * When disabled, nothing is posted, but an already pending run is not cancelled.
	 */
	public void startAnimation() {
		if (enabled) {
			//
			// Always clear any animations in progress
			//
			handler.removeCallbacks(runner);
			// The delay is in milliseconds. Calling this again before it elapses restarts the full
			// delay.
			handler.postDelayed(runner, delay);
		}
	}
	
	public void stopAnimation() {
		handler.removeCallbacks(runner);
	}

}
