package com.draririo.vehiclecheck.nineoldandroids.animation;

import java.util.Collection;

/**
 * Plays a group of animators together, one after another, or in the order a Builder gives.
 */
public final class AnimatorSet extends Animator {

	private final android.animation.AnimatorSet mSet;

	public AnimatorSet() {
		this(new android.animation.AnimatorSet());
	}

	private AnimatorSet(android.animation.AnimatorSet set) {
		super(set);
		mSet = set;
	}

	public void playTogether(Animator... items) {
		mSet.playTogether(unwrap(items));
	}

	public void playTogether(Collection<Animator> items) {
		playTogether(items.toArray(new Animator[items.size()]));
	}

	public void playSequentially(Animator... items) {
		mSet.playSequentially(unwrap(items));
	}

	/**
	 * Starts a Builder: with() plays beside anim, after() makes anim wait for the one given.
	 */
	public Builder play(Animator anim) {
		return new Builder(mSet.play(anim.mAnimator));
	}

	public final class Builder {
		private final android.animation.AnimatorSet.Builder mBuilder;

		Builder(android.animation.AnimatorSet.Builder builder) {
			mBuilder = builder;
		}

		public Builder with(Animator anim) {
			mBuilder.with(anim.mAnimator);
			return this;
		}

		public Builder after(Animator anim) {
			mBuilder.after(anim.mAnimator);
			return this;
		}
	}
}
