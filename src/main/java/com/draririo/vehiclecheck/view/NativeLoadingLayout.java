/*
 * Shows an animated loading indicator with a caption, and keeps it running until it is told to
 * stop. When Version.atLeastHoneycomb() is true, the constructors build three stacked shapes above
 * a bottom image, and startAnimation chains their property animations into one cached sequence.
 * Otherwise a single image spins. Both paths restart themselves from an end listener while
 * mLooping is true, and stopAnimation clears that flag before ending the set. setVisibility ties
 * these together: VISIBLE starts the animation and GONE or INVISIBLE stops it, so callers can
 * drive the indicator through visibility alone.
 */
package com.draririo.vehiclecheck.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.nineoldandroids.animation.Animator;
import com.draririo.vehiclecheck.nineoldandroids.animation.AnimatorSet;
import com.draririo.vehiclecheck.nineoldandroids.animation.ObjectAnimator;
import com.draririo.vehiclecheck.util.Version;

public class NativeLoadingLayout extends RelativeLayout {
	/**
	 * Length in ms of one spin on the single-image path and of each square or triangle bounce. The
	 * circle's fall and rise use the local SPEED instead.
	 */
	private static final int DURATION = 800;
	/**
	 * The three shape views share one id, size and set of layout rules, so they overlap in one
	 * spot. The animation makes one of them opaque at a time.
	 */
	private View mSanJiao;
	private View mFang;
	private View mYuan;
	/**
	 * Image under the shapes whose scaleX is animated alongside each shape's motion.
	 */
	private View mLoading;
	/**
	 * Caption label. Both init paths assign it, and mTextView refers to the same object.
	 */
	private TextView mText;
	private AnimatorSet mAnimatorSet;


	/**
	 * Single-image path only: startCommAnimation builds a new set here on each call, spinning
	 * mCommView.
	 */
	private AnimatorSet mCommSet;
	private View mCommView;
	private View mTextView;

	/**
	 * One instance is shared by the bounce translations and their matching bottom scale animators,
	 * so these follow the same timing curve.
	 */
	private MyInterprolator mInterprolator = new MyInterprolator();
	/**
	 * translationY keyframes in px for one bounce: up to 150 above rest and back to 0, with the
	 * peak at the middle keyframe.
	 */
	private float[] values = new float[] { 0, -50, -100, -150, -100, -50, 0 };
	/**
	 * The circle's fall goes from 150 px above rest down to rest. valuesUp is its reverse, so each
	 * loop ends where the next one starts.
	 */
	private float[] valuesDown = new float[]{-150,-100,-50,0};
	private float[] valuesUp = new float[]{0,-50,-100,-150};

	/**
	 * True means keep looping, because the end listeners restart the animation while it is true.
	 * startAnimation sets it and stopAnimation clears it.
	 */
	private boolean mLooping = true;

	public NativeLoadingLayout(Context context) {
		super(context);
		// Honeycomb and later get the three-shape layout that startAnimation animates. Older
		// versions get one spinning image driven by startCommAnimation.
		if (Version.atLeastHoneycomb()) {
			initViews(context);
		} else {
			initCommViews(context);
		}
	}

	public NativeLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Version.atLeastHoneycomb()) {
			initViews(context);
		} else {
			initCommViews(context);
		}
	}

	@SuppressLint("NewApi")
	public NativeLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (Version.atLeastHoneycomb()) {
			initViews(context);
		} else {
			initCommViews(context);
		}
	}

	private void initViews(Context context) {
		mSanJiao = createAnimateSanJiaoView(context);
		mFang = createAnimateFangView(context);
		mYuan = createAnimateYuanView(context);
		mTextView = createTextView(context);
		mLoading = createBottomLoading(context);
		// Children draw in the order they are added. Before the first run all three shapes are
		// opaque, so the circle, added last of the three, shows on top.
		addView(mSanJiao);
		addView(mFang);
		addView(mYuan);
		addView(mTextView);
		addView(mLoading);
		// Gravity.CENTER positions the whole group of children in the middle of this layout.
		setGravity(Gravity.CENTER);
	}

	private void initCommViews(Context context) {
		mCommView = createAnimateCommView(context);
		// The caption is anchored below mCommView through the layout_loading id that
		// createAnimateCommView gives it.
		mTextView = createCommTextView(context);
		addView(mCommView);
		addView(mTextView);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Builds a new set on every call. Each run is one full turn in DURATION ms, and the end
	 * listener starts it again until stopAnimation clears mLooping.
	 */
	private void startCommAnimation() {
		mCommSet = new AnimatorSet();
		// Each run turns the image from 0 to 360 degrees, so every restart begins at the same
		// angle as the last run ended.
		ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(mCommView, "rotation",new float[] { 0.0f, 360.0f });
		animatorRotation.setDuration(DURATION);
		mCommSet.playTogether(animatorRotation);
		mCommSet.start();
		// The listener is added after start(), but the run lasts DURATION ms, so its end still
		// reaches this listener.
		mCommSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(mLooping){
					// Each restart runs the same set again after a 1 ms start delay.
					mCommSet.setStartDelay(1);
					mCommSet.start();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	private View createTextView(Context context) {
		mText = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mText.setText("加载中...");
		// Places the caption below the bottom image, which createBottomLoading gives the id
		// layout_loading_text, with a 20 dp top margin.
		params.addRule(RelativeLayout.BELOW, R.id.layout_loading_text);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.setMargins(0, dip2px(context, 20), 0, 0);
		mText.setLayoutParams(params);
		return mText;
	}

	private View createCommTextView(Context context) {
		mText = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mText.setText("加载中...");
		params.addRule(RelativeLayout.BELOW, R.id.layout_loading);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.setMargins(0, dip2px(context, 20), 0, 0);
		mText.setLayoutParams(params);
		return mText;
	}

	/**
	 * Positioned below the shapes' shared layout_loading id. Its own id layout_loading_text is
	 * what the caption anchors to.
	 */
	private View createBottomLoading(Context context) {
		ImageView loading = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loading.setBackgroundResource(R.drawable.loading_bottom);
		params.addRule(RelativeLayout.BELOW, R.id.layout_loading);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		loading.setId(R.id.layout_loading_text);
		loading.setLayoutParams(params);
		return loading;
	}

	/**
	 * Builds a 28 dp square view with the drawable as its background, centred horizontally.
	 * createAnimateCommView, createAnimateFangView and createAnimateYuanView differ from this one
	 * only in the drawable.
	 */
	@SuppressWarnings("deprecation")
	private View createAnimateSanJiaoView(Context context) {
		View view = new View(context);
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.loading_sanjiao));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(context, 28), dip2px(context, 28));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		view.setId(R.id.layout_loading);
		view.setLayoutParams(params);
		return view;
	}

	@SuppressWarnings("deprecation")
	private View createAnimateCommView(Context context) {
		View view = new View(context);
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.publicloading1));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(context, 28), dip2px(context, 28));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		view.setId(R.id.layout_loading);
		view.setLayoutParams(params);
		return view;
	}

	@SuppressWarnings("deprecation")
	private View createAnimateFangView(Context context) {
		View view = new View(context);
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.loading_fangxing));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(context, 28), dip2px(context, 28));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		view.setId(R.id.layout_loading);
		view.setLayoutParams(params);
		return view;
	}

	@SuppressWarnings("deprecation")
	private View createAnimateYuanView(Context context) {
		View view = new View(context);
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.loading_yuan));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(context, 28), dip2px(context, 28));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		view.setId(R.id.layout_loading);
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * Zero-duration alpha animators act as instant switches. In the phase sets they are chained
	 * through after(), so they finish before that phase's motion begins.
	 */
	private ObjectAnimator viewGoneAnimator(View view) {
		return ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).setDuration(0);
	}

	private ObjectAnimator viewVisibleAnimator(View view) {
		return ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(0);
	}

	/**
	 * The Honeycomb+ cycle is cached and rebuilt after a stop: circle falls (400 ms), square
	 * bounces (800), triangle bounces (800), circle rises (400), 2400 ms per loop. Before each
	 * phase only the moving shape is made opaque.
	 */
	public void startAnimation() {
		// Duration in ms of the circle's fall and rise phases.
		final int SPEED = 400;
		mLooping = true;
		if (Version.atLeastHoneycomb()) {
			if (mAnimatorSet == null) {

				AnimatorSet animatorSetYuanDown = new AnimatorSet();
				ObjectAnimator animatorYuanDownTranslationY = ObjectAnimator.ofFloat(mYuan, "translationY", valuesDown).setDuration(SPEED);
				animatorYuanDownTranslationY.setInterpolator(new AccelerateInterpolator());
				// While the circle falls, the bottom image narrows from 0.9 to 0.05 of its width.
				ObjectAnimator animatorBottomscaleX = ObjectAnimator.ofFloat(mLoading, "scaleX", new float[] { 0.9f, 0.8f, 0.6f, 0.5f, 0.2f, 0.1f, 0.05f }).setDuration(SPEED);
				// play().with() runs the fall and the shrink together. Each after() call adds one
				// more zero-length switch that must end first, so all three alpha changes happen
				// at the start of the phase.
				animatorSetYuanDown.play(animatorYuanDownTranslationY).with(animatorBottomscaleX)
				.after(viewVisibleAnimator(mYuan))
				.after(viewGoneAnimator(mFang))
				.after(viewGoneAnimator(mSanJiao));

				AnimatorSet animatorSetFang = new AnimatorSet();
				// The square rises 150 px and returns while turning 180 degrees. The translation
				// uses the shared interpolator and the rotation decelerates.
				ObjectAnimator animatorFangUpTranslationY = ObjectAnimator.ofFloat(mFang, "translationY", values).setDuration(DURATION);
				animatorFangUpTranslationY.setInterpolator(mInterprolator);
				ObjectAnimator animatorFangUpRotation = ObjectAnimator.ofFloat(mFang, "rotation", new float[] { 0.0f, 180.0f }).setDuration(DURATION);
				animatorFangUpRotation.setInterpolator(new DecelerateInterpolator());
				// The bottom image narrows to 0.05 while the shape is high and widens back to 0.9
				// as it returns. Using mInterprolator keeps it on the same curve as the
				// translation.
				animatorBottomscaleX = ObjectAnimator.ofFloat(mLoading, "scaleX", new float[] { 0.9f, 0.5f, 0.2f, 0.1f, 0.05f, 0.1f, 0.2f, 0.3f, 0.5f, 0.7f, 0.9f }).setDuration(DURATION);
				animatorBottomscaleX.setInterpolator(mInterprolator);
				animatorSetFang.play(animatorFangUpTranslationY).with(animatorFangUpRotation).with(animatorBottomscaleX)
				.after(viewVisibleAnimator(mFang))
				.after(viewGoneAnimator(mYuan))
				.after(viewGoneAnimator(mSanJiao));

				AnimatorSet animatorSetSanJiao = new AnimatorSet();
				ObjectAnimator animatorSanJiaoUpTranslationY = ObjectAnimator.ofFloat(mSanJiao, "translationY", values).setDuration(DURATION);
				animatorSanJiaoUpTranslationY.setInterpolator(mInterprolator);
				// The triangle makes the same bounce but turns -120 degrees, the opposite
				// direction to the square.
				ObjectAnimator animatorSanJiaoUpRotation = ObjectAnimator.ofFloat(mSanJiao, "rotation", new float[] { 0.0f, -120.0f }).setDuration(DURATION);
				animatorSanJiaoUpRotation.setInterpolator(new DecelerateInterpolator());
				animatorBottomscaleX = ObjectAnimator.ofFloat(mLoading, "scaleX", new float[] { 0.9f, 0.5f, 0.2f, 0.1f, 0.05f, 0.1f, 0.2f, 0.3f, 0.5f, 0.7f, 0.9f }).setDuration(DURATION);
				animatorBottomscaleX.setInterpolator(mInterprolator);
				animatorSetSanJiao.play(animatorSanJiaoUpTranslationY).with(animatorSanJiaoUpRotation).with(animatorBottomscaleX)
				.after(viewVisibleAnimator(mSanJiao))
				.after(viewGoneAnimator(mYuan))
				.after(viewGoneAnimator(mFang));

				AnimatorSet animatorSetYuanUp = new AnimatorSet();
				ObjectAnimator animatorYuanUpTranslationY = ObjectAnimator.ofFloat(mYuan, "translationY", valuesUp).setDuration(SPEED);
				animatorYuanUpTranslationY.setInterpolator(new DecelerateInterpolator());
				// During the rise the bottom image widens from 0.05 back to 0.9, the width the
				// next fall starts from.
				animatorBottomscaleX = ObjectAnimator.ofFloat(mLoading, "scaleX", new float[] {0.05f,0.1f,0.2f,0.3f,0.5f,0.7f,0.9f}).setDuration(SPEED);
				animatorSetYuanUp.play(animatorYuanUpTranslationY).with(animatorBottomscaleX).after(viewVisibleAnimator(mYuan)).after(viewGoneAnimator(mFang)).after(viewGoneAnimator(mSanJiao));

				mAnimatorSet = new AnimatorSet();
				// Each phase set begins when the previous one ends, so each phase's alpha switches
				// take effect only after the prior motion has finished.
				mAnimatorSet.playSequentially(animatorSetYuanDown, animatorSetFang, animatorSetSanJiao, animatorSetYuanUp);
				// Restarts the whole sequence on each end while mLooping is true.
				mAnimatorSet.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if(mLooping){
							mAnimatorSet.start();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
			}
			// mLooping was set just above, so the end listener keeps either the fresh set or the
			// cached set looping.
			mAnimatorSet.start();
		} else {
			startCommAnimation();
		}
	}

	public void stopAnimation() {
		if (Version.atLeastHoneycomb()) {
			if (mAnimatorSet != null) {
				// mLooping must be cleared before end(). end() fires onAnimationEnd, which would
				// otherwise start the set again.
				mLooping = false;
				mAnimatorSet.end();
				// With its listeners removed, the discarded set cannot restart itself.
				mAnimatorSet.removeAllListeners();
				mAnimatorSet = null;
			}
		} else {
			// On the older path the set is ended but the field is kept. startCommAnimation builds
			// a new set on its next call anyway.
			if(mCommSet != null){
				mLooping = false;
				mCommSet.end();
				mCommSet.removeAllListeners();
			}
		}
		// clearAnimation cancels any view Animation on this layout itself. The property animators
		// are handled above.
		clearAnimation();
	}

	/**
	 * Returning true consumes every touch that reaches the indicator, so these touches are not
	 * passed on to its parent or to the views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Converts dp to px and rounds to the nearest integer. For example, at density 1.5, 15 dp
	 * gives 22.5 + 0.5 = 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Converts px to dp with the same rounding. For example, at density 1.5, 45 px gives 30 + 0.5,
	 * which truncates to 30.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Both init paths assign mText, so after construction this always updates the visible caption.
	 */
	public void setText(String text) {
		if (mText != null) {
			mText.setText(text);
		}
	}

	public TextView getTextView(){
		// Falls back to a new TextView that is not attached to any layout, so callers never
		// receive null.
		return mText != null ? mText : new TextView(getContext());
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Showing the view starts the animation and hiding it stops it. Any other value only
		// changes visibility.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			stopAnimation();
		} else if (visibility == View.VISIBLE) {
			startAnimation();
		}
	}
}
