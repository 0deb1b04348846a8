/*
 * Drives two list fragments inside a bare FragmentActivity under Robolectric. Each test signs a
 * user in through the app's API against the StubServerRule server before the fragment is added, so
 * the fragment's first load runs as that user. The first test detaches and reattaches a fragment
 * and checks that the rebuilt view reaches the error-text state again. The second seeds extra
 * uploaded bills, waits on the list adapter, scrolls to the end to fetch the next page, and clicks
 * an item to check that the detail activity starts. waitFor is used wherever the outcome depends
 * on a server reply.
 */
package com.draririo.vehiclecheck.fragment;

import static org.junit.Assert.assertEquals;
import static com.draririo.vehiclecheck.StubServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.StubServerRule;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.activity.BillDetailActivity;
import com.draririo.vehiclecheck.model.BillBean;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.network.AppApi;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UploadMainFragment and UploadMainFragment1 shown by a plain FragmentActivity, guard1 signed in against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UploadMainFragmentTest {

    /**
     * The rule runs around each test, and the login and bill requests below go to the server it
     * provides.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();


    @Test
    public void aViewMadeAgainShowsItsOwnLoadState() throws Exception {
        TotalApplication app = (TotalApplication) RuntimeEnvironment.getApplication();
        // The user is set before the fragment exists, so its first load uses guard2's session and,
        // with no bills to show, ends in the error-text state.
        app.setUserInfo(app.getApi().httpLogin("guard2", "123456", null));   // no checks on this device
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UploadMainFragment fragment = new UploadMainFragment();
        // commitNow attaches the fragment synchronously, so getView() already returns a view on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getView().findViewById(R.id.RequestLoadingErrorText).isShown());
        // Detaching destroys the fragment's view and attaching inflates a new one, so the second
        // wait checks the rebuilt view rather than the old one.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitFor(() -> fragment.getView().findViewById(R.id.RequestLoadingErrorText).isShown());
        // The expected text is the empty-result message, which shows the state came from an empty
        // answer and not from some other error.
        assertEquals("没有查询到订单", ((TextView) fragment.getView().findViewById(R.id.RequestLoadingErrorText)).getText().toString());
    }

    @Test
    public void fragment1ListsTheServersUploadedBillsPageByPageAndOpensTheirDetail() throws Exception {
        TotalApplication app = (TotalApplication) RuntimeEnvironment.getApplication();
        LoginResBean user = app.getApi().httpLogin("guard1", "123456", null);
        app.setUserInfo(user);
        // nine more uploaded bills make eleven: two pages of ten
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("token", user.getToken());
        form.put("billCheckResult", "1");
        // The same map is reused and only billId is overwritten, so this makes nine uploads, each
        // with billCheckResult 1 and guard1's token.
        for (int id = 1001; id <= 1009; id++) {
            form.put("billId", "" + id);
            app.getApi().uploadData(AppApi.TOTAL_HOST + "user/uploadBillDetail", form);
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UploadMainFragment1 fragment = new UploadMainFragment1();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView uploaded = (ListView) fragment.getView().findViewById(R.id.listview_uploaded);
        waitFor(() -> uploaded.getAdapter().getCount() == 11);   // ten and the footer

        // Idling the main looper after the click runs any work the click posted before the list is
        // scrolled.
        fragment.getView().findViewById(R.id.rb_uploaded).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 10 is the footer, so selecting it brings the end of the list into view.
        uploaded.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not scroll by itself, so the idle scroll-state callback is fired by
        // hand to make the fragment ask for page two.
        shadowOf(uploaded).getOnScrollListener().onScrollStateChanged(uploaded, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page two adds the eleventh bill and, being the last page, the footer is removed, so the
        // count is again 11: eleven bills and no footer.
        waitFor(() -> uploaded.getFooterViewsCount() == 0 && uploaded.getAdapter().getCount() == 11);
        assertEquals("1015", ((BillBean) uploaded.getAdapter().getItem(10)).id);

        // Clicking position 0 should start the detail screen, and the shadow records the started
        // intent so its component can be read.
        uploaded.performItemClick(null, 0, 0);
        assertEquals(BillDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
