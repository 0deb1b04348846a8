/*
 * Quadratic ease-in-out: accelerates as t² through the first half, then mirrors to decelerate,
 * going from b to b+c over d.
 */
package com.draririo.vehiclecheck.view;

public class QuadEaseInOut extends BaseEasingMethod
{
	public QuadEaseInOut(float duration)
	{
		super(duration);
	}

	@Override
	public Float calculate(float t, float b, float c, float d)
	{
		if ((t /= d / 2f) < 1) return (c / 2 * t * t + b);
		return -c / 2f * ((--t) * (t - 2) - 1) + b;
	}
}
