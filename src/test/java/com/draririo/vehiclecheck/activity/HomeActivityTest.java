/*
 * Each test signs a user in through the app's API against the stub server, then opens HomeActivity
 * through its own start method and polls with waitFor while background loads post their answers to
 * the screen. open() sets the shared controller, home and list fields, so the helpers that read
 * the bill adapter and the loading view's error text need it to have run first. Users differ in
 * what the server holds for them: guard1 has 13 bills, guard3 has 21 and guard2 none. Some tests
 * stop and restart the server or write rows to the device database to reach failure and refresh
 * paths.
 */
package com.draririo.vehiclecheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.draririo.vehiclecheck.StubServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.database.BillRecord;
import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.StubServerRule;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.model.BillBean;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.util.FragmentTabManger;

import java.time.Duration;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * HomeActivity with a user signed in against the stub server: the home tab's bill list (pages,
 * sync, empty and failed answers), a tapped bill, the upload tab's refresh on a new intent, back to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The rule runs the stub server for each test, and tests call stop and start on it to simulate
     * a lost network.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private ListView list;

    /**
     * Signs in with password "123456" and stores the answer as the app's user, skipping the login
     * screen entirely.
     */
    private static void signIn(String user) throws Exception {
        TotalApplication app = (TotalApplication) RuntimeEnvironment.getApplication();
        app.setUserInfo(app.getApi().httpLogin(user, "123456", null));
    }

    /** Opens HomeActivity the way the app does. */
    private void open() {
        // A plain activity calls startHomeActivity, and the intent it started is used to build
        // HomeActivity, so the extras match what the app sends.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.startHomeActivity(from);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        home = controller.get();
        list = (ListView) home.findViewById(R.id.home_fragment_listview);
    }


    /** The bills in the list (without its footer). */
    private int bills() {
        // The list's adapter wraps the bills together with the footer, so the wrapped adapter
        // gives the bill count without the footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String billId(int position) {
        return ((BillBean) list.getAdapter().getItem(position)).id;
    }

    private String errorText() {
        return errorText(home.findViewById(R.id.loading_view));
    }

    private static String errorText(View loading) {
        // Returns an empty string while the loading view is hidden, so waiting for a non-empty
        // text waits until an error is shown.
        return loading.isShown() ? ((TextView) loading.findViewById(R.id.RequestLoadingErrorText)).getText().toString() : "";
    }

    /** The user scrolls to the end of the list and lets it rest. */
    private void scrollToEnd() {
        // Selecting the last row, laying the list out at 480 by 800 and reporting an idle scroll
        // state fires the listener that asks for the next page.
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 480, 800);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void firstPageThenTheNextAtTheEndAndSyncReloadsFromPageOne() throws Exception {
        signIn("guard1");
        open();
        // guard1 has 13 bills in pages of 10: the first page gives 1001 to 1010 and the scroll
        // adds the last 3.
        waitFor(() -> bills() == 10);
        assertEquals(10, bills());
        assertEquals("1001", billId(0));
        assertEquals("1010", billId(9));

        scrollToEnd();
        waitFor(() -> bills() == 13);
        assertEquals("1011", billId(10));
        assertEquals("1013", billId(12));

        home.findViewById(R.id.sync_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定同步单据？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        // After the confirm dialog, sync drops the loaded pages and reloads page one, so the count
        // returns from 13 to 10.
        waitFor(() -> bills() == 10);
        assertEquals(10, bills());
        assertEquals("1001", billId(0));
    }

    @Test
    public void aMiddlePageKeepsTheFooterForTheNextAndTheLastPageDropsIt() throws Exception {
        signIn("guard3");   // 21 bills: three pages
        open();
        waitFor(() -> bills() == 10);
        scrollToEnd();
        waitFor(() -> bills() == 20);
        // Pages of 10 take guard3's 21 bills through 10, 20 and then 21; a full middle page keeps
        // the footer and the last one, holding a single bill, removes it.
        assertEquals(1, list.getFooterViewsCount());
        scrollToEnd();
        waitFor(() -> bills() == 21);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void aTappedBillOpensItsDetailFromTheLocalRecordElseFromTheList() throws Exception {
        signIn("guard1");
        open();
        waitFor(() -> bills() == 10);
        BillRecord record = new BillRecord();
        record.setUserId("guard1");
        record.setBillId("1004");
        record.setCarNumber("苏A10003");
        record.setType("chengpinche");
        DBService.getInstance(home).saveBillInfo(record);

        // Position 2 is bill 1003, which has no local record, so the detail is built from the list
        // item and billRecord stays null.
        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("isShowCheck", true));
        BillDetailBean bean = (BillDetailBean) intent.getSerializableExtra("BillDetailBean");
        assertEquals("1003", bean.billId);
        assertEquals("苏A10002", bean.carNumber);
        assertEquals("一号仓库", bean.billBaseInfo.warehouse);
        assertNull(bean.billRecord);

        // Position 3 is bill 1004, matching the record saved above, so the detail takes its type
        // from that record.
        list.performItemClick(null, 3, 0);
        bean = (BillDetailBean) shadowOf(home).getNextStartedActivity().getSerializableExtra("BillDetailBean");
        assertEquals("1004", bean.billId);
        assertEquals("chengpinche", bean.type);
    }

    @Test
    public void anEmptyAnswerAndAFailedRequestShowTheirTexts() throws Exception {
        signIn("guard2");
        open();
        // guard2's user type and organisation labels are filled from the sign-in answer; guard2
        // has no bills, so the list shows the empty text.
        assertEquals("门卫", ((TextView) home.findViewById(R.id.tv_usertype)).getText().toString());
        assertEquals("二号门岗", ((TextView) home.findViewById(R.id.tv_mechanism)).getText().toString());
        waitFor(() -> errorText().length() > 0);
        assertEquals("没有查询到订单", errorText());

        signIn("guard1");
        // The server is stopped before open, so the first page request fails with the network
        // text.
        server.stop();
        open();
        waitFor(() -> errorText().length() > 0);
        assertEquals("网络连接失败", errorText());
        // The retry asks again: the restarted server has forgotten the session and refuses.
        server.start();
        home.findViewById(R.id.public_request_loading_view).performClick();
        // The loading layout shows again while the retry is in flight.
        assertTrue(home.findViewById(R.id.RequestLoadingLayout).isShown());
        waitFor(() -> errorText().equals("服务器出错了"));
        assertEquals("服务器出错了", errorText());
    }

    /** A check saved on this device and not yet uploaded, as the check result screen saves it. */
    private void saveCheck(String billId) {
        // Status "2" with the current date is what the test relies on for the upload tab to list
        // the record as not uploaded.
        BillRecord record = new BillRecord();
        record.setUserId("guard1");
        record.setBillId(billId);
        record.setStatus("2");
        record.setDate(new Date());
        DBService.getInstance(home).saveBillInfo(record);
    }

    @Test
    public void aNewIntentRefreshesTheUploadTabNowOrWhenItIsNextShown() throws Exception {
        signIn("guard1");
        open();
        // Tab 2 is the upload tab; the wait for its error text makes sure its first, empty load
        // has ended before a record is saved.
        FragmentTabManger tabs = (FragmentTabManger) home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        ListView notUploaded = (ListView) home.findViewById(R.id.listview_not_upload);
        waitFor(() -> errorText(home.findViewById(R.id.loading_view1)).length() > 0);
        saveCheck("1001");
        // newIntent delivers a fresh intent while the upload tab is showing, and its list then
        // holds the one saved check.
        controller.newIntent(new Intent(home, HomeActivity.class));
        waitFor(() -> notUploaded.getAdapter() != null);
        assertEquals(1, notUploaded.getAdapter().getCount());

        // Here the new intent arrives while tab 1 is showing, and the second saved check appears
        // once tab 2 is shown again.
        tabs.setCurrentTab(1);
        saveCheck("1002");
        controller.newIntent(new Intent(home, HomeActivity.class));
        tabs.setCurrentTab(2);
        waitFor(() -> notUploaded.getAdapter().getCount() == 2);
        assertEquals(2, notUploaded.getAdapter().getCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() throws Exception {
        signIn("guard1");
        open();
        waitFor(() -> bills() == 10);
        // The first press only shows the toast and starts a two-second window.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Running the clock 2100 ms ends the window, so the next press counts as a first press
        // again and the one after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
