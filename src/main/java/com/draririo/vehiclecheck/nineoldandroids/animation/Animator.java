/*
 * Thin wrapper over a framework android.animation.Animator. Each call is passed straight to the
 * wrapped animator. Listener calls are relayed so that callers receive this wrapper instead of the
 * framework object. unwrap turns wrappers back into framework animators, for example to hand
 * several of them to one framework call.
 */
package com.draririo.vehiclecheck.nineoldandroids.animation;

import android.animation.TimeInterpolator;

/**
 * Base of this package's animators. The work is handed on to the framework's android.animation
 * animator held in mAnimator; listeners receive this wrapper, not the framework object.
 */
public abstract class Animator {

	/**
	 * The framework animator that does the work; fixed for the life of the wrapper.
	 */
	final android.animation.Animator mAnimator;

	/**
	 * Package-private, so only subclasses in this package can supply the framework animator.
	 */
	Animator(android.animation.Animator animator) {
		mAnimator = animator;
	}

	public void start() {
		mAnimator.start();
	}

	/**
	 * Jumps to the end values and reports onAnimationEnd to the listeners.
	 */
	public void end() {
		mAnimator.end();
	}

	public Animator setDuration(long duration) {
		mAnimator.setDuration(duration);
		// Returns this wrapper, not the framework animator, so calls can be chained on the wrapper
		// type.
		return this;
	}

	public void setStartDelay(long startDelay) {
		mAnimator.setStartDelay(startDelay);
	}

	public void setInterpolator(TimeInterpolator value) {
		mAnimator.setInterpolator(value);
	}

	public void addListener(final AnimatorListener listener) {
		// A new bridge is made on each call, so adding the same listener twice gives two
		// notifications per event.
		mAnimator.addListener(new android.animation.Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(android.animation.Animator animation) {
				// Passes the wrapper, so listeners can compare the argument with their own
				// Animator reference.
				listener.onAnimationStart(Animator.this);
			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				listener.onAnimationEnd(Animator.this);
			}

			@Override
			public void onAnimationCancel(android.animation.Animator animation) {
				listener.onAnimationCancel(Animator.this);
			}

			@Override
			public void onAnimationRepeat(android.animation.Animator animation) {
				listener.onAnimationRepeat(Animator.this);
			}
		});
	}

	public void removeAllListeners() {
		// Removes every listener on the framework animator, including any added directly on it.
		mAnimator.removeAllListeners();
	}

	/**
	 * Keeps length and order, and null entries stay null; for example [a, null] becomes
	 * [a.mAnimator, null].
	 */
	static android.animation.Animator[] unwrap(Animator... items) {
		android.animation.Animator[] result = new android.animation.Animator[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = items[i] == null ? null : items[i].mAnimator;
		}
		return result;
	}

	/**
	 * 动画开始、结束、取消、重复时的通知
	 */
	public interface AnimatorListener {
		void onAnimationStart(Animator animation);

		void onAnimationEnd(Animator animation);

		void onAnimationCancel(Animator animation);

		void onAnimationRepeat(Animator animation);
	}
}
