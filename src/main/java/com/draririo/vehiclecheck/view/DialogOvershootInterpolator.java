/*
 * Interpolator that follows a sine curve up to 1 + tension at t = 0.5, then a parabola back down
 * to exactly 1 at t = 1; with the default 0.03 the peak is 1.03.
 */
package com.draririo.vehiclecheck.view;

import android.view.animation.OvershootInterpolator;

public class DialogOvershootInterpolator extends OvershootInterpolator {
	
	private final float mTension;
	public DialogOvershootInterpolator() {
		super();
		mTension = 0.03f;
	}
	
	public DialogOvershootInterpolator(float tension) {
		mTension = tension;
	}
	@Override
	public float getInterpolation(float t) {
		if(t < 0.5f){
			return (float) (((mTension+1)*Math.sin(t*Math.PI)));
		}else{
			return t *mTension* 4.0f * (t - 2.0f)+1+mTension*4.0f;
		}
	}
}
