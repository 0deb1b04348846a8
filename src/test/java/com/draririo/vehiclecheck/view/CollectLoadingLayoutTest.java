package com.draririo.vehiclecheck.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class CollectLoadingLayoutTest {

    /** Moves the clock frame by frame. */
    private static void run(int millis) {
        for (int i = 0; i < millis; i += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void circlesBounceReplayAfterThePauseAndRestWhenStopped() {
        // Frames come only as the test moves the clock, so the endless loop cannot run away.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollectLoadingLayout layout = new CollectLoadingLayout(activity);
        activity.setContentView(layout);
        View first = layout.getChildAt(0);

        layout.startAnimation();
        run(400);
        assertNotEquals(0f, first.getTranslationY(), 0.01f);
        // The first pass ends about 1360 ms in; the next starts 800 ms after that.
        run(1500);
        assertEquals(0f, first.getTranslationY(), 0.01f);
        run(800);
        assertNotEquals(0f, first.getTranslationY(), 0.01f);

        layout.stopAnimation();
        assertEquals(0f, first.getTranslationY(), 0.01f);
        run(2000);
        assertEquals(0f, first.getTranslationY(), 0.01f);
    }
}
