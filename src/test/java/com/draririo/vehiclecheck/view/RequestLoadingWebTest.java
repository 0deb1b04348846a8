/*
 * Tests RequestLoadingWeb on a screen holding the request_loading_web layout under
 * R.id.loading_view. The layout starts hidden, and statuesToInLoading shows its loading part.
 * statuesToError swaps in an error part whose texts depend on the error type or a given message,
 * and statuesToNormal hides the layout again. A click in the error part calls the listener given
 * to the constructor. The second test checks that the loading animation keeps running after
 * loading is hidden and shown again.
 */
package com.draririo.vehiclecheck.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.NoDataError;
import com.draririo.vehiclecheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestLoadingWebTest {

    /** A screen holding request_loading_web included under the given id. */
    static FrameLayout screenWithLoading(Activity activity, int id) {
        FrameLayout screen = new FrameLayout(activity);
        // The layout is inflated with the screen as parent but not attached, so its id can be set
        // before it is added and the tests can look it up by that id.
        View loading = LayoutInflater.from(activity).inflate(R.layout.request_loading_web, screen, false);
        loading.setId(id);
        screen.addView(loading);
        activity.setContentView(screen);
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLoadingThenErrorsByCauseAndCallsAgainFromTheErrorView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = screenWithLoading(activity, R.id.loading_view);
        // Counts calls to the retry listener.
        final int[] again = new int[1];
        RequestLoadingWeb web = new RequestLoadingWeb(screen, new View.OnClickListener() {
            public void onClick(View v) { again[0]++; }
        });
        View loadingView = screen.findViewById(R.id.loading_view);
        // The loading view stays hidden until a status is set.
        assertEquals(View.GONE, loadingView.getVisibility());

        web.statuesToInLoading();
        assertEquals(RequestLoadingWeb.STATUS_IN_LOADING, web.getStatus());
        assertEquals(View.VISIBLE, loadingView.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.RequestLoadingLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.RequestError).getVisibility());

        web.statuesToError(new NoConnectionError());
        assertEquals(View.GONE, screen.findViewById(R.id.RequestLoadingLayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.RequestError).getVisibility());
        // NoConnectionError selects the connection-failure text and a hint to tap the screen to
        // retry.
        assertEquals("网络连接失败", text(screen, R.id.RequestLoadingErrorText));
        assertEquals("请检查网络后点击屏幕重试", text(screen, R.id.RequestLoadingRetryText));
        // The click goes to public_request_loading_view inside the error part and must reach the
        // listener exactly once.
        screen.findViewById(R.id.public_request_loading_view).performClick();
        assertEquals(1, again[0]);

        web.statuesToNormal();
        assertEquals(View.GONE, loadingView.getVisibility());
        web.statuesToError(new NoDataError(), "没有查询到订单");
        assertEquals("没有查询到订单", text(screen, R.id.RequestLoadingErrorText));
        // With NoDataError and a message, the message replaces the error text and the retry hint
        // is left empty.
        assertEquals("", text(screen, R.id.RequestLoadingRetryText));

        web.statuesToNormal();
        assertEquals(RequestLoadingWeb.STATUS_NORMAL, web.getStatus());
        assertEquals(View.GONE, loadingView.getVisibility());
    }

    @Test
    public void loadingShownASecondTimeKeepsAnimating() {
        // With the Choreographer paused, frame callbacks run only as the main looper's clock is
        // advanced, so each idle call below steps the animation forward.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = screenWithLoading(activity, R.id.loading_view);
        RequestLoadingWeb web = new RequestLoadingWeb(screen);
        web.statuesToInLoading();
        // Hiding and then showing loading again is the case under test: the animation must still
        // run after the second show.
        web.statuesToNormal();
        web.statuesToInLoading();

        View bottom = screen.findViewById(R.id.layout_loading_text);
        // These 30 steps move the clock 3000 ms, so a scale that still changes shows the animation
        // repeats rather than having run once.
        for (int i = 0; i < 30; i++) { // more than one 2400 ms pass, a frame at a time
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        float scale = bottom.getScaleX();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A delta of 0 lets any change in scaleX pass; an unchanged value means the animation has
        // stopped.
        assertNotEquals(scale, bottom.getScaleX(), 0f);
    }
}
