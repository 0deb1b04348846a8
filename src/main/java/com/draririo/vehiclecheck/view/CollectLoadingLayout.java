/*
 * Shows four small coloured dots in a row that bounce vertically one after another as a looping
 * loading indicator. The constructors build the dots through initViews. startAnimation builds one
 * AnimatorSet on its first call, with a staggered translationY animator per dot, and starts it.
 * The shared listener restarts the set after an 800 ms pause for as long as mStart is true.
 * stopAnimation clears that flag and ends the set.
 */
package com.draririo.vehiclecheck.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.draririo.vehiclecheck.nineoldandroids.animation.Animator;
import com.draririo.vehiclecheck.nineoldandroids.animation.AnimatorSet;
import com.draririo.vehiclecheck.nineoldandroids.animation.ObjectAnimator;

/**
 * 采集中的动画
 */
public class CollectLoadingLayout extends LinearLayout {

	private AnimatorSet mAnimatorSet;

	private float mDensity;
	private boolean mStart = false;
	/**
	 * Default colours, one per dot from left to right; index i colours the i-th dot created in
	 * initViews.
	 */
	private String[] mColors = { "#ff6a22", "#ff9822", "#ae6e3b", "#d35b4b" };

	private View mFirstCircle;
	private View mSecondCircle;
	private View mThirdCircle;
	private View mFourthCircle;

	public CollectLoadingLayout(Context context) {
		super(context);
		initViews(context);
	}

	public CollectLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public CollectLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 设置小球的颜色 <br>需要填入4个颜色值 如 #ff6a22 <br>并且从左自右顺序播放
	 * 
	 * @param colors
	 */
	public void setCircleColors(String[] colors) {
		// Exactly four entries are required because initViews reads indices 0 to 3.
		if (colors == null || colors.length != 4) {
			throw new IllegalArgumentException("please input color array with four colors");
		} else
			this.mColors = colors;
	}

	private void initViews(Context context) {
		// Density must be stored before the dots are created, because createAnimateView multiplies
		// by it; at this point it is still 0.
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		this.mDensity = metrics.density;

		mFirstCircle = createAnimateView(context, mColors[0]);
		mSecondCircle = createAnimateView(context, mColors[1]);
		mThirdCircle = createAnimateView(context, mColors[2]);
		mFourthCircle = createAnimateView(context, mColors[3]);

		addView(mFirstCircle);
		addView(mSecondCircle);
		addView(mThirdCircle);
		addView(mFourthCircle);
	}

	private View createAnimateView(Context context, String colorString) {
		final View view = new View(context);

		final OvalShape circle = new OvalShape();
		final ShapeDrawable drawable = new ShapeDrawable(circle);
		drawable.getPaint().setColor(Color.parseColor(colorString));
		view.setBackgroundDrawable(drawable);

		// Each dot is a 7 dp square with a 6 dp right margin, and the cast truncates: density 1.5
		// gives 10.5, which becomes 10 px.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (7 * mDensity), (int) (7 * mDensity));
		params.setMargins(0, 0, (int) (6 * mDensity), 0);
		view.setLayoutParams(params);

		return view;
	}

	/**
	 * 播放动画
	 */
	public void startAnimation() {
		// The set is built only once; later calls reuse the same four animators.
		if (mAnimatorSet == null) {
			mAnimatorSet = new AnimatorSet();

			// Keyframe offsets in pixels, not scaled by density: each dot goes up 10, down to 20,
			// and swings with shrinking amplitude back to its rest position at 0.
			float values[] = { 0f, -10f, 20f, -10f, 10f, -5f, 5f, 0f };
			long duration = 1120;
			// The stagger puts the dots' start times at 0, 80, 160 and 240 ms, so one pass of the
			// set lasts 240 + 1120 = 1360 ms.
			long itemDelay = 80;

			// A single evaluator instance from Skill.QuadEaseInOut is shared by all four
			// animators.
			BaseEasingMethod resultMethod = Skill.QuadEaseInOut.getMethod(duration);

			ObjectAnimator animator1 = ObjectAnimator.ofFloat(mFirstCircle, "translationY", values);
			animator1.setDuration(duration);
			animator1.setEvaluator(resultMethod);

			ObjectAnimator animator2 = ObjectAnimator.ofFloat(mSecondCircle, "translationY", values);
			animator2.setDuration(duration);
			animator2.setStartDelay(itemDelay);
			animator2.setEvaluator(resultMethod);

			ObjectAnimator animator3 = ObjectAnimator.ofFloat(mThirdCircle, "translationY", values);
			animator3.setDuration(duration);
			animator3.setStartDelay(2 * itemDelay);
			animator3.setEvaluator(resultMethod);

			ObjectAnimator animator4 = ObjectAnimator.ofFloat(mFourthCircle, "translationY", values);
			animator4.setDuration(duration);
			animator4.setStartDelay(3 * itemDelay);
			animator4.setEvaluator(resultMethod);

			mAnimatorSet.playTogether(animator1, animator2, animator3, animator4);
		}
		// The flag must be set before start so onAnimationEnd keeps looping. The delay is reset
		// because the loop leaves it at 800, and the listener is added once however often this runs.
		mStart = true;
		mAnimatorSet.setStartDelay(0l);
		mAnimatorSet.removeAllListeners();
		mAnimatorSet.addListener(animatorListener);
		mAnimatorSet.start();

	}

	/**
	 * 取消动画
	 */
	public void stopAnimation() {
		// The flag is cleared before end() because end() notifies listeners, and onAnimationEnd
		// would otherwise restart the loop.
		mStart = false;
		if (mAnimatorSet != null) {
			mAnimatorSet.end();
			mAnimatorSet.removeAllListeners();
		}
	}

	/**
	 * Only the end callback acts: it chains the next pass while mStart remains true.
	 */
	private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (mStart) {
				// Each later cycle is an 800 ms pause followed by the 1360 ms bounce.
				mAnimatorSet.setStartDelay(800); // 动画间隔时间
				mAnimatorSet.start();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

}
