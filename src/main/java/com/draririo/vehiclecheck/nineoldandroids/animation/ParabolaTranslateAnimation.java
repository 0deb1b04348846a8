package com.draririo.vehiclecheck.nineoldandroids.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 自定义抛物线动画
 */
public class ParabolaTranslateAnimation extends Animation {
	private int mXType = ABSOLUTE;
	private int mYType = ABSOLUTE;

	private float mXTopValue = 0.0f;
	private float mYTopValue = 0.0f;

	private float mXTopDelta;
	private float mYTopDelta;

	/**
	 * Constructor to use when building a ParabolaTranslateAnimation from code
	 * 
	 * @param xtopDelta
	 *            X value of the parabola, interpreted as Animation.ABSOLUTE
	 * @param ytopDelta
	 *            Y value of the parabola top, interpreted as Animation.ABSOLUTE
	 */
	public ParabolaTranslateAnimation(float xtopDelta, float ytopDelta) {
		mXTopValue = xtopDelta;
		mYTopValue = ytopDelta;

		mXType = ABSOLUTE;
		mYType = ABSOLUTE;
	}

	/**
	 * Constructor to use when building a ParabolaTranslateAnimation from code
	 * 
	 * @param xtopType
	 *            Specifies how xtopValue should be interpreted. One of
	 *            Animation.ABSOLUTE, Animation.RELATIVE_TO_SELF, or
	 *            Animation.RELATIVE_TO_PARENT.
	 * @param xtopValue
	 *            X value of the parabola
	 * @param ytopType
	 *            Specifies how ytopValue should be interpreted. One of
	 *            Animation.ABSOLUTE, Animation.RELATIVE_TO_SELF, or
	 *            Animation.RELATIVE_TO_PARENT.
	 * @param ytopValue
	 *            Y value of the parabola top
	 */
	public ParabolaTranslateAnimation(int xtopType, float xtopValue,
			int ytopType, float ytopValue) {

		mXTopValue = xtopValue;
		mYTopValue = ytopValue;

		mXType = xtopType;
		mYType = ytopType;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// X moves linearly to twice the resolved top value, so the top value is the x offset
		// reached at the midpoint.
		float dx = 2 * mXTopDelta * interpolatedTime;
		// Example: with a top delta of 100, y is 0 at t=0 and t=1, 75 at t=0.25 and peaks at 100
		// at t=0.5. A negative top delta curves upward on screen.
		float dy = 4 * mYTopDelta * interpolatedTime * (1.0f - interpolatedTime);

		// This replaces the matrix rather than adding to it, so both offsets are measured from the
		// start position.
		t.getMatrix().setTranslate(dx, dy);	
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// The sizes are only known here, so the deltas stay 0 until initialize has run.
		mXTopDelta = resolveSize(mXType, mXTopValue, width, parentWidth);
		mYTopDelta = resolveSize(mYType, mYTopValue, height, parentHeight);		 
		
	}
}
