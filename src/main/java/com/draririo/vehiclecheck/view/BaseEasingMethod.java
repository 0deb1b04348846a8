package com.draririo.vehiclecheck.view;

import com.draririo.vehiclecheck.nineoldandroids.animation.TypeEvaluator;

/**
 * Easing over a duration: the fraction becomes the time t = duration * fraction, and calculate
 * gives the value at t from the start b and the change c.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {

	protected float mDuration;

	public BaseEasingMethod(float duration) {
		mDuration = duration;
	}

	@Override
	public final Float evaluate(float fraction, Number startValue, Number endValue) {
		float t = mDuration * fraction;
		float b = startValue.floatValue();
		float c = endValue.floatValue() - b;
		return calculate(t, b, c, mDuration);
	}

	public abstract Float calculate(float t, float b, float c, float d);
}
