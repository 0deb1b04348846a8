package com.draririo.vehiclecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TotalApplicationTest {

    @Test
    public void startedAppKnowsItsVersionAndSharesOneSession() {
        assertEquals("1.0", TotalApplication.sVersion);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertSame(TotalApplication.getDaoSession(RuntimeEnvironment.getApplication()),
                TotalApplication.getDaoSession(activity));
    }
}
