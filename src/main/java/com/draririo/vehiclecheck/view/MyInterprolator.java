/*
 * Parabolic curve that starts at 1, dips to 0.5 at t = 0.5, and returns to 1.
 */
package com.draririo.vehiclecheck.view;

import android.view.animation.Interpolator;

public class MyInterprolator implements Interpolator{
	
	public MyInterprolator(){
		
	}
	
	@Override
	public float getInterpolation(float t) {
		return 2*t*t-2*t+1;
	}
}
