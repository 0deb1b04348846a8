/*
 * Walks one RequestLoadingView through its states. stateToLoading shows the view with its loading
 * panel and hides the buttons and message. stateToError hides the loading panel, shows the
 * message, and shows either two buttons with a divider or, when given a button text, one button
 * between spacers. stateToNormal hides the whole view. The left-click listener receives the state
 * current at the time of the click.
 */
package com.draririo.vehiclecheck.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestLoadingViewTest {

    @Test
    public void goesFromNormalToLoadingToErrorWithTwoOrOneButtonAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestLoadingView view = new RequestLoadingView(activity);
        activity.setContentView(view);
        // A one-element array lets the anonymous listener store the state it was given.
        final RequestLoadingView.State[] left = new RequestLoadingView.State[1];
        view.setOnButClickListener(new RequestLoadingView.OnButClickListener() {
            public void onLeft(RequestLoadingView.State state) { left[0] = state; }
            public void onRight(RequestLoadingView.State state) { }
        });

        view.stateToLoading();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading_dialog_content_layout).getVisibility());
        // The default loading text, since stateToLoading is called without one.
        assertEquals("加载中...", view.mLoadingPanel.getTextView().getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.buttonPanel).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.message_layout).getVisibility());

        view.stateToError("网络不通");
        assertEquals(RequestLoadingView.State.Error, view.getState());
        assertEquals(View.GONE, view.findViewById(R.id.loading_dialog_content_layout).getVisibility());
        assertEquals("网络不通", ((TextView) view.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.negativeButton).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.dialog_btn_divider).getVisibility());
        // Two-button layout: the divider is shown and the left spacer is gone.
        assertEquals(View.GONE, view.findViewById(R.id.leftSpacer).getVisibility());
        // The positive button is wired to onLeft, so clicking it records the Error state.
        view.findViewById(R.id.positiveButton).performClick();
        assertEquals(RequestLoadingView.State.Error, left[0]);

        view.stateToNormal();
        assertEquals(View.GONE, view.getVisibility());
        // Given a button text, only the positive button remains, showing that text, with both
        // spacers visible around it.
        view.stateToError("登录失败", "确定");
        assertEquals("确定", ((TextView) view.findViewById(R.id.positiveButton)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.negativeButton).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.dialog_btn_divider).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.leftSpacer).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rightSpacer).getVisibility());

        view.stateToNormal();
        assertEquals(RequestLoadingView.State.Normal, view.getState());
        // Normal hides the whole view, not just its inner panels.
        assertEquals(View.GONE, view.getVisibility());
    }
}
