/*
 * Base class for the app's tab fragments: it builds slide-in layout animations for list views and
 * hooks into fragment transitions. When a transition plays from an animation resource, it clears a
 * static switch flag, tells a single static listener whether the current tab is something other
 * than home, and sets the flag again when the animation ends. At that point the fragment recorded
 * through setPreFragment has onTabStop called and is forgotten. The flag and the listener are
 * static, so every fragment shares them.
 */
package com.draririo.vehiclecheck.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.draririo.vehiclecheck.activity.HomeActivity;
import com.draririo.vehiclecheck.util.CommonAnimationAdaper;
import com.draririo.vehiclecheck.util.Version;

public abstract class BaseFragment extends Fragment
{
    /**
     * Set by subclasses through setPreFragment; it is stopped once and then cleared when this
     * fragment's transition animation ends.
     */
    protected BaseFragment mPreFragment;
    /**
     * Shared by all fragments: false while a resource-based transition is running, and true once
     * one has finished or after setSwitchState sets it.
     */
    private static boolean isSwitch = false;

    /**
     * One listener for the whole app; each setAnimationEnd call replaces it, and it is called at
     * the start of every resource-based transition.
     */
    private static IChangeAnimationEnd mAnimationEnd;



    public interface IChangeAnimationEnd
    {
        void onTabSwitchAnimationEnd(boolean isCenter);
    }


    /**
     * Attaches a staggered layout animation to the list only on Honeycomb and later; on older
     * versions the list gets no layout animation.
     */
    protected void setAnimation(ListView listview, CommonAnimationAdaper.DirectType directType )
    {
        Animation listAnimation = null;

        if(Version.atLeastHoneycomb())
        {
            if(directType == CommonAnimationAdaper.DirectType.DIRECT_LEFT) {//from left
                // Each row starts one row-width to its left; a 400 px wide row starts at -400 px
                // and slides to 0.
                listAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);

            } else if(directType == CommonAnimationAdaper.DirectType.DIRECT_RIGHT) {//from right
                // Each row starts one parent-width to the right and slides to its place.
                listAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0);
            } else if(directType == CommonAnimationAdaper.DirectType.DIRECT_TOP) {//from top
                // Each row starts offset by half the parent's height in the positive Y direction
                // and slides back to 0.
                listAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.5f,
                        Animation.RELATIVE_TO_PARENT, 0);
            }
            OvershootInterpolator oi = new OvershootInterpolator(0.8f);
            listAnimation.setInterpolator(oi);
            listAnimation.setDuration(400);
            // Each child starts 0.03 × 400 ms = 12 ms after the previous one, so the fifth row
            // (index 4) starts at 48 ms.
            LayoutAnimationController controller = new LayoutAnimationController(listAnimation, 0.03f);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            listview.setLayoutAnimation(controller) ;
        }
    }

    protected abstract String getCurentFragment();
    protected abstract void setPreFragment(BaseFragment fragment);
    protected abstract void onTabStart();
    protected abstract void onTabStop();

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        Animation anim;
        // With no animation resource the default is used, no listener is attached, and the switch
        // flag and listener are left untouched.
        if (nextAnim == 0)
        {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }
        else
        {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isSwitch = false;

                    // any tab other than home reports true
                    String tabType = getCurentFragment();
                    // The listener is called for entering and exiting animations alike, because
                    // enter is not checked; a non-empty tab name other than TAB_HOME reports true.
                    if (!TextUtils.isEmpty(tabType) && !HomeActivity.TAB_TYPE.TAB_HOME.toString().equals(tabType))
                    {

                        mAnimationEnd.onTabSwitchAnimationEnd(true);
                    }
                    else
                    {
                        mAnimationEnd.onTabSwitchAnimationEnd(false);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Marks the transition finished before stopping the previous fragment, so
                    // getSwitchState already reads true inside its onTabStop.
                    isSwitch = true;

                    if (mPreFragment != null)
                    {
                        mPreFragment.onTabStop();
                        // Cleared so that a later animation on this fragment does not stop the
                        // same fragment again.
                        mPreFragment = null;
                    }
                }
            });
        }

        return anim;
    }


    /**
     * Reads the shared flag: false between the start and end of the last resource-based
     * transition.
     */
    public static boolean getSwitchState()
    {
        return isSwitch;
    }

    public static void setSwitchState(boolean switchFlag)
    {
        isSwitch = switchFlag;
    }

    public static void setAnimationEnd(IChangeAnimationEnd animation)
    {
        mAnimationEnd = animation;
    }

}
