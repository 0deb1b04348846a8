/*
 * Tests FooterViewChanger and FooterViewChanger1, which switch a list footer between next-page
 * loading, retry and "more" states, with a RequestLoadingWeb built over a screen that holds the
 * loading layout. The first test walks one footer through the three modes and presses retry. The
 * second hides one footer, shows a sibling footer on the same list, shows the first footer again,
 * and checks that its height is back to WRAP_CONTENT, for both changer classes.
 */
package com.draririo.vehiclecheck.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.view.RequestLoadingWeb;
import com.draririo.vehiclecheck.view.RequestLoadingWeb1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FooterViewChangerTest {

    @Test
    public void footerShowsNextPageLoadingThenRetryThatCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        // The loading layout is given the id loading_view and placed in screen before
        // RequestLoadingWeb is built over screen.
        View loading = LayoutInflater.from(activity).inflate(R.layout.request_loading_web, screen, false);
        loading.setId(R.id.loading_view);
        screen.addView(loading);
        ListView list = new ListView(activity);
        screen.addView(list);
        activity.setContentView(screen);
        View foot = LayoutInflater.from(activity).inflate(R.layout.tradeline_next_page_info_foot, list, false);
        list.addFooterView(foot);
        // The footer starts hidden, so the first mode change must make it visible again, as the
        // next assertion checks.
        foot.setVisibility(View.GONE);
        RequestLoadingWeb web = new RequestLoadingWeb(screen);
        // The 30 passed here reappears in the text the MORE mode shows.
        FooterViewChanger changer = new FooterViewChanger(activity, foot, web, 30);
        // A one-element array lets the anonymous listener count clicks while the variable stays
        // final.
        final int[] retried = new int[1];
        changer.setRefreshClickListener(new View.OnClickListener() {
            public void onClick(View v) { retried[0]++; }
        });

        changer.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE, null);
        assertEquals(View.VISIBLE, foot.getVisibility());
        assertEquals(View.VISIBLE, foot.findViewById(R.id.next_page_layout).getVisibility());
        assertEquals(View.VISIBLE, foot.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(View.GONE, foot.findViewById(R.id.next_page_layout_retry).getVisibility());

        // REFRESH swaps the loading layout for the retry layout, and clicking loading_retry
        // reaches the listener given to setRefreshClickListener.
        changer.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REFRESH, null);
        assertEquals(View.GONE, foot.findViewById(R.id.next_page_layout).getVisibility());
        assertEquals(View.VISIBLE, foot.findViewById(R.id.next_page_layout_retry).getVisibility());
        assertEquals("加载失败，点击重试", ((TextView) foot.findViewById(R.id.loading_error_text)).getText().toString());
        foot.findViewById(R.id.loading_retry).performClick();
        assertEquals(1, retried[0]);

        // MORE hides the progress indicator and shows the next-page text with the count of 30.
        changer.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_MORE, null);
        assertEquals("点击查看下30条", ((TextView) foot.findViewById(R.id.next_page)).getText().toString());
        assertEquals(View.GONE, foot.findViewById(R.id.loading_progress).getVisibility());
    }

    /**
     * Each call adds a new footer to the given list, so all four footers in the second test share
     * one ListView.
     */
    private static View footer(Activity activity, ListView list) {
        View foot = LayoutInflater.from(activity).inflate(R.layout.tradeline_next_page_info_foot, list, false);
        list.addFooterView(foot);
        return foot;
    }

    @Test
    public void aHiddenFooterShownAgainAfterAnotherFooterGetsItsHeightBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        // Views with both ids go into screen, since web and web1 are each built over the same
        // screen.
        for (int id : new int[] {R.id.loading_view, R.id.loading_view1}) {
            View loading = LayoutInflater.from(activity).inflate(R.layout.request_loading_web, screen, false);
            loading.setId(id);
            screen.addView(loading);
        }
        activity.setContentView(screen);
        ListView list = new ListView(activity);
        View a = footer(activity, list), b = footer(activity, list);
        View a1 = footer(activity, list), b1 = footer(activity, list);
        RequestLoadingWeb web = new RequestLoadingWeb(screen);
        RequestLoadingWeb1 web1 = new RequestLoadingWeb1(screen);
        FooterViewChanger changerA = new FooterViewChanger(activity, a, web, 30);
        FooterViewChanger1 changerA1 = new FooterViewChanger1(activity, a1, web1, 30);

        // The order matters: A is hidden, sibling B is shown, then A is shown again, and the same
        // sequence follows for A1 and B1.
        changerA.changeFooterGoneStatus();
        new FooterViewChanger(activity, b, web, 30)
                .changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_MORE, null);
        changerA.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_MORE, null);
        changerA1.changeFooterGoneStatus();
        new FooterViewChanger1(activity, b1, web1, 30)
                .changeFooterStatus(FooterViewChanger1.LIST_FOOTER_MODE_MORE, null);
        changerA1.changeFooterStatus(FooterViewChanger1.LIST_FOOTER_MODE_MORE, null);
        // Both re-shown footers must have their height back to WRAP_CONTENT after being hidden.
        assertEquals(AbsListView.LayoutParams.WRAP_CONTENT, a.getLayoutParams().height);
        assertEquals(AbsListView.LayoutParams.WRAP_CONTENT, a1.getLayoutParams().height);
    }
}
