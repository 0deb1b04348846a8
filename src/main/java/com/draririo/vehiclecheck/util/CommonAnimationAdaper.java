package com.draririo.vehiclecheck.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;

import com.draririo.vehiclecheck.nineoldandroids.animation.Animator;
import com.draririo.vehiclecheck.nineoldandroids.animation.AnimatorSet;
import com.draririo.vehiclecheck.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public abstract class CommonAnimationAdaper  extends BaseAdapter{


    /** 默认显示Item的延时时间 */
    protected static final long DEFAULTANIMATIONDELAYMILLIS = 100;

    
    /**
     * 显示item的方向
     *
     */
    public static enum DirectType{
    	DIRECT_LEFT,
    	DIRECT_RIGHT,
    	DIRECT_TOP
    }

    /** 显示Item的初始延时时间 */
    protected static long INITIALDELAYMILLIS = 100;
    
    /** 动画启动的时间 */
    private long mAnimationStartMillis = -1;
    
   

    
    /**
     * Each item fades in and slides from the parent's left, right or top edge, with a delay that
     * grows with its position.
     */
    protected void animateItemView(final View customView, final ViewGroup parent, final int position,DirectType type){
    	
    	ObjectAnimator animator = null;
    	
    	if(type == DirectType.DIRECT_LEFT){
    		animator = ObjectAnimator.ofFloat(customView,"translationX",0 - parent.getWidth() ,0);
    	}
    	else if(type == DirectType.DIRECT_RIGHT){
    		animator = ObjectAnimator.ofFloat(customView,"translationX", parent.getWidth(),0);
    	}
    	else if(type == DirectType.DIRECT_TOP){
    		animator = ObjectAnimator.ofFloat(customView,"translationY",0 - parent.getHeight() ,0);
    	}
    	// Zero-duration fade to alpha 0, so the item stays invisible during its start delay
    	// instead of showing and then fading in.
    	hideView(customView);
    	ObjectAnimator animatorShow = ObjectAnimator.ofFloat(customView,"alpha",0.0f,1.0f);
    	ArrayList<Animator> lists = new ArrayList<>();
    	lists.add(animatorShow);
    	lists.add(animator);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(lists);
		set.setStartDelay(calculateAnimationDelay(position));
		set.setDuration(500);
		set.setInterpolator(new OvershootInterpolator(1.2f));
		set.start();
    }


    private void hideView(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				"alpha",0.0f);
		AnimatorSet set = new AnimatorSet();
		set.play(animator);
		set.setDuration(0);
		set.start();
	}
    
    private long calculateAnimationDelay(int position) {
        long delay;
        // The first item animated after a reset fixes the time base for all later items.
        if (mAnimationStartMillis == -1) {
            mAnimationStartMillis = System.currentTimeMillis();
        }

        long delaySinceStart = getAnimationDelayMillis();

        // The total delay time for this item is the
        // starting delay + the delay of each item * number of items
        // return the total delay time minus time already elapsed
        delay = mAnimationStartMillis + (position * 30) + INITIALDELAYMILLIS + delaySinceStart
                - System.currentTimeMillis();

        // Items requested long after the base time would get a negative delay; they start at once
        // instead.
        return Math.max(0, delay);
    }

    /**
     * Return the extra delay added before each item animation starts
     * 
     * @return 返回一个动画gap时间.
     */
    private long getAnimationDelayMillis() {
    	return DEFAULTANIMATIONDELAYMILLIS;
    }

    /**
     * Reset the start time for the animation
     */
    protected void resetAnimationStartMillis() {
        // -1 marks "no base time", so the next item re-anchors the staggered delays.
        mAnimationStartMillis = -1;
    }

}
