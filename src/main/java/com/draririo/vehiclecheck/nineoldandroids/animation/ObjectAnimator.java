package com.draririo.vehiclecheck.nineoldandroids.animation;

/**
 * Animates a named property of a target object, e.g. "translationY" or "alpha" of a View.
 */
public final class ObjectAnimator extends Animator {

	private final android.animation.ObjectAnimator mObjectAnimator;

	private ObjectAnimator(android.animation.ObjectAnimator animator) {
		super(animator);
		mObjectAnimator = animator;
	}

	/**
	 * One value animates from the property's current value to it; more values are keyframes.
	 */
	public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
		return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
	}

	@Override
	public ObjectAnimator setDuration(long duration) {
		super.setDuration(duration);
		return this;
	}

	/**
	 * The evaluator gets the fraction within each pair of neighbouring keyframes.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setEvaluator(final TypeEvaluator value) {
		mObjectAnimator.setEvaluator(new android.animation.TypeEvaluator() {
			@Override
			public Object evaluate(float fraction, Object startValue, Object endValue) {
				return value.evaluate(fraction, startValue, endValue);
			}
		});
	}
}
