/*
 * Lists easing choices; each constant builds its BaseEasingMethod for a given duration.
 */
package com.draririo.vehiclecheck.view;

/**
 * 缓动方式
 */
public enum Skill {

	QuadEaseInOut {
		@Override
		public BaseEasingMethod getMethod(float duration) {
			return new com.draririo.vehiclecheck.view.QuadEaseInOut(duration);
		}
	};

	public abstract BaseEasingMethod getMethod(float duration);
}
