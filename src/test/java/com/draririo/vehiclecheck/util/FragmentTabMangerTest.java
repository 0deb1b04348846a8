package com.draririo.vehiclecheck.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.draririo.vehiclecheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabMangerTest {

    public static class TabA extends Fragment {
    }

    public static class TabB extends Fragment {
    }

    /** Set up as HomeActivity does: tabs added, the second made current, then initTab. */
    @Test
    public void eachTabShowsItsOwnFragmentMadeOnceAndKept() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.home_main_activity);
        FragmentTabManger tabs = (FragmentTabManger) activity.findViewById(android.R.id.tabhost);
        tabs.setup(activity, activity.getSupportFragmentManager(), android.R.id.tabcontent);
        tabs.addTab(tabs.newTabSpec("A").setIndicator(activity.getLayoutInflater().inflate(R.layout.tab_check_view, null)), TabA.class, null);
        tabs.addTab(tabs.newTabSpec("B").setIndicator(activity.getLayoutInflater().inflate(R.layout.tab_home_view, null)), TabB.class, null);
        tabs.setCurrentTab(1);
        tabs.initTab();
        final String[] changed = new String[1];
        tabs.setOnTabChangedListener(tabId -> changed[0] = tabId);

        Fragment b = tabs.getCurFragment();
        assertTrue(b instanceof TabB);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        tabs.setCurrentTab(0);
        assertEquals("A", changed[0]);
        Fragment a = tabs.getCurFragment();
        assertTrue(a instanceof TabA);
        assertTrue(b.isHidden());
        assertFalse(a.isHidden());

        tabs.setCurrentTab(1);
        assertSame(b, tabs.getCurFragment());
        assertFalse(b.isHidden());
        assertTrue(a.isHidden());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
