/*
 * RelativeLayout that swallows every touch while its view animation is running. It also intercepts
 * a tap whose up event comes within an interval of the previous up, so rapid repeated taps do not
 * reach the children. The interval comes from the intervalTime attribute and defaults to 400 ms.
 */
package com.draririo.vehiclecheck.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.draririo.vehiclecheck.R;

public class IntercepterRelativeLayout extends RelativeLayout {
	private long mOnclickTime;
	private int mIntervalTime = 400;
	private boolean isMove;
	private float mDownY;

	public IntercepterRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
		
		R.styleable.IntercepterLayout);
		mIntervalTime = a.getInteger(R.styleable.IntercepterLayout_intervalTime, 400);
		a.recycle();
	}

	public IntercepterRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
		R.styleable.IntercepterLayout);
		mIntervalTime = a.getInteger(R.styleable.IntercepterLayout_intervalTime, 400);
		a.recycle();
	}

	/**
	 * Without attributes the interval stays at its 400 ms default.
	 */
	public IntercepterRelativeLayout(Context context) {
		super(context);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Animation animation = getAnimation();
		// Returning true consumes the event without dispatching it, so the children get nothing
		// until the animation ends or is cleared.
		if (animation != null && !animation.hasEnded()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				isMove = false;
				break;
			case MotionEvent.ACTION_UP:
				long sysTime = System.currentTimeMillis();
				// With a 400 ms interval, ups at 1000 and 1300 ms cause the second to be
				// intercepted. The stamp is updated in both branches, so a third up at 1600 ms is
				// intercepted too. mOnclickTime starts at 0, so the first up always passes.
				if (sysTime - mOnclickTime < mIntervalTime && (!isMove)) {
					mOnclickTime = sysTime;
					return true;
				} else {
					mOnclickTime = sysTime;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Any vertical change at all marks the gesture as a move, so an up that ends a
				// drag is never intercepted.
				if(!isMove && Math.abs(mDownY-ev.getY())>0){
					isMove = true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
