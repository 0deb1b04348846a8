package com.draririo.vehiclecheck.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class NativeLoadingLayoutTest {

    /** Moves the clock frame by frame and gathers the circle's heights. */
    private static Set<Float> run(View circle, int millis) {
        Set<Float> seen = new HashSet<>();
        for (int i = 0; i < millis; i += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            seen.add(circle.getTranslationY());
        }
        return seen;
    }

    @Test
    public void keepsLoopingWhenShownAgainAfterAStop() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeLoadingLayout layout = new NativeLoadingLayout(activity);
        activity.setContentView(layout);
        View circle = layout.getChildAt(2);

        layout.setVisibility(View.VISIBLE);
        run(circle, 2600);
        assertTrue(run(circle, 1000).size() > 3);

        layout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        run(circle, 2600);
        assertTrue(run(circle, 1000).size() > 3);
    }
}
