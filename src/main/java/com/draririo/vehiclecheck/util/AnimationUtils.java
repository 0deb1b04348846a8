/*
 * Static helpers that build and start view animations from the android.view.animation classes.
 * Each method creates a fresh animation per call and keeps no state. rotate and rotateReverse work
 * as a pair: both clear the view's running animation and hold their end pose, so calling them in
 * turn flips a view between 180° and 0°. scale runs until stopScale clears it. animationSet
 * reports its end through an OnAnimationEnd callback. imageAnimation only builds a fade-in and
 * leaves starting it to the caller.
 */
package com.draririo.vehiclecheck.util;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

	/**
	 * 圆圈旋转180度
	 */
	public static void rotate(View view) {
		// Drops any running or held animation so the new rotation starts from its own from-angle
		// instead of the previous one's end pose.
		view.clearAnimation();
		// Both pivots are 0.5 relative to the view itself, so it turns about its center.
		RotateAnimation ra = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(700);
		// Keeps the 180° end pose. rotateReverse starts from 180° so it continues from this pose
		// back to 0°.
		ra.setFillAfter(true);
		view.startAnimation(ra);
	}
	
/**
 * Turns from 180° back to 0° in 500 ms, faster than rotate's 700 ms, and holds 0°, the view's
 * normal pose.
 */
public static void rotateReverse(View view) {
		view.clearAnimation();
		RotateAnimation ra = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(500);
		ra.setFillAfter(true);
		view.startAnimation(ra);
	}

	/**
	 * 抽屉平移动画
	 */
	public static void trans(View view) {
		// Offsets are fractions of the view's own size: x goes from half its width to 0, and y
		// from half its height to its full height. For a 200×100 view that is (100, 50) to (0,
		// 100) pixels.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		ta.setDuration(200);
		ta.setFillAfter(true);
		view.startAnimation(ta);

	}

	// 单个按钮的序列缩放动画
	public static void scale(View view) {
		// Grows to 1.5× about the center, and REVERSE makes every other 200 ms pass shrink back.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(200);
		// The pulse runs until stopScale clears it.
		sa.setRepeatCount(Animation.INFINITE);
		sa.setRepeatMode(Animation.REVERSE);
		view.startAnimation(sa);
	}

	/**
	 * No fill-after is set in scale, so once the animation is cleared the view draws at its normal
	 * size.
	 */
	public static void stopScale(View view) {
		view.clearAnimation();
	}

	/**
	 * 单个Button淡出动画
	 */
	public static void alpha(final View view) {
		// Fades from opaque to invisible in 300 ms. Without fill-after the view draws opaque again
		// after the end, with its background now transparent.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(300);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		});
		view.startAnimation(aa);
	}


	/**
	 * 整合动画，平移+缩放
	 */
	public static void animationSet(View view, final OnAnimationEnd listener) {
		// true makes the children share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		// Moves right by 0.2 of the width and down by a full height while shrinking to nothing
		// about the point (0.2 width, full height). The set's 700 ms duration applies to both
		// children.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.2f, Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 1.0f);
		set.addAnimation(ta);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 1.0f);
		set.addAnimation(sa);
		set.setDuration(700);
		set.start();
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// listener must be non-null; it is called here with no check.
				listener.onFinishAnimation();
			}
		});
		// The listener is attached before this call, so the end callback is in place when the
		// animation runs.
		view.startAnimation(set);
	}

	public interface OnAnimationEnd {
		void onFinishAnimation();
	}
	
	/**
	 * The fade-in is returned unstarted; AccelerateInterpolator makes it start slowly and speed
	 * up.
	 */
	public static AlphaAnimation imageAnimation(){
		AlphaAnimation animation = new AlphaAnimation(0.0f,1.0f);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
	
	
	
}
