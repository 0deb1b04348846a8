/*
 * Starts animateItemView with DIRECT_TOP on a view laid out in a 100 by 200 parent, then advances
 * the main looper clock in steps and checks that the view is shifted upward. Because the
 * choreographer is paused, animation frames advance only as the test moves the clock.
 */
package com.draririo.vehiclecheck.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonAnimationAdaperTest {

    @Test
    public void anItemComesInFromTheTop() {
        // Pausing the choreographer ties animation frames to the looper clock advanced below, so
        // the test controls how far the animation has run.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View item = new View(activity);
        parent.addView(item);
        // Laying out the parent gives the item a size before the animation reads it.
        parent.layout(0, 0, 100, 200);
        // The anonymous adapter only fills in the abstract methods so animateItemView can be
        // called.
        new CommonAnimationAdaper() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup group) { return convertView; }
        }.animateItemView(item, parent, 0, CommonAnimationAdaper.DirectType.DIRECT_TOP);

        for (int i = 0; i < 3; i++) { // past the 200 ms start delay, a frame at a time
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A negative translationY means the item is still above its resting place while it moves
        // in.
        assertTrue(item.getTranslationY() < 0);
    }
}
