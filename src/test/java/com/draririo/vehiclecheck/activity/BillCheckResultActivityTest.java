/*
 * Exercises BillCheckResultActivity and HomeActivity's upload tab against the stub server process,
 * with guard1 signed in, or driver1 for the factory check. The checked helpers build the bean
 * BillCheckActivity would leave, with all items passed or item 4 failed, and open the result
 * screen from the starter's intent. The sign and upload helpers then make the same taps a user
 * would, polling the main looper until dialogs and records written in the background appear.
 * Assertions read both the local BillRecord, after clearing the DAO session, and the server's own
 * record of the bill through server.bill.
 */
package com.draririo.vehiclecheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.draririo.vehiclecheck.StubServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.database.BillRecord;
import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.StubServerRule;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.fragment.UploadMainFragment;
import com.draririo.vehiclecheck.model.BillCheckItem;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.PhotoInfoItem;
import com.draririo.vehiclecheck.util.FragmentTabManger;
import com.draririo.vehiclecheck.util.TotalBillCheckInit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The result screen and the upload tab, guard1 signed in against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BillCheckResultActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private TotalApplication app;
    private Activity from;

    @Before
    public void signIn() throws Exception {
        app = (TotalApplication) RuntimeEnvironment.getApplication();
        // Each test starts from a real login as guard1 on the freshly started stub server.
        app.setUserInfo(app.getApi().httpLogin("guard1", "123456", null));
        // A bare activity that only acts as the caller, so its shadow records the intents the
        // starters fire.
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // the session (and so the records) outlives a test
        TotalApplication.getDaoSession(app).getBillRecordDao().deleteAll();
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives the latest dialog's message while it is showing and "" otherwise, so waitFor can poll
     * until a given outcome dialog appears.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView(), R.id.message) : "";
    }

    /**
     * Clicks, then runs whatever the click posted to the main looper.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in user's local record of the bill. */
    private BillRecord record(String billId) {
        // Clears the session first so the read shows the table, including rows the app wrote in
        // the background.
        TotalApplication.getDaoSession(app).clear();
        return DBService.getInstance(app).getRecord(app.getUserInfo().getLoginName(), billId);
    }

    /**
     * Writes a real 40×20 JPEG, so anything that decodes the file gets a valid image.
     */
    private static void writeImage(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A photo of the given field and index, as the camera leaves it in the cache folder. */
    private static PhotoInfoItem photo(String field, String name, int index) throws Exception {
        // Kept in the app cache dir, where one test deletes item.jpg to make its upload fail.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writeImage(file.getPath());
        return new PhotoInfoItem(field, file.getPath(), index);
    }

    /** Taps a signature box and returns from HandWriteActivity with an image drawn at its filePath. */
    private static void sign(Activity a, int imageId) throws Exception {
        click(a.getWindow().getDecorView(), imageId);
        // The signature box starts HandWriteActivity with a filePath extra; the test draws an
        // image there, returns OK, and then expects the box to show it.
        Intent hand = shadowOf(a).getNextStartedActivity();
        assertEquals(HandWriteActivity.class.getName(), hand.getComponent().getClassName());
        writeImage(hand.getStringExtra("filePath"));
        shadowOf(a).receiveResult(hand, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) a.findViewById(imageId)).getDrawable());
    }

    /** The result screen as BillCheckActivity opens it once all the bean's items are checked (item 4 failed if asked). */
    private BillCheckResultActivity checked(BillDetailBean bean, boolean failed) {
        // Sets the answers: pass 1 for every item, or 2 for index 3 (item 4) when failed, with
        // isNextCheck "0" as for a first check.
        bean.isNextCheck = "0";
        bean.billCheckItems = TotalBillCheckInit.initCheckList(bean.type, bean.checkMode);
        for (BillCheckItem item : bean.billCheckItems) {
            item.pass = failed && item.index == 3 ? 2 : 1;
        }
        // The flags are passed as they stand; the weight-refusal case opens with the first flag
        // true.
        BillCheckResultActivity.startCheckResultActivity(from, bean, false, false, true);
        return Robolectric.buildActivity(BillCheckResultActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A warehouse check of a chengpinche bill with one item photo. */
    private BillCheckResultActivity checked(String billId, boolean failed) throws Exception {
        BillDetailBean bean = new BillDetailBean();
        bean.billId = billId;
        bean.checkMode = "cangku";
        bean.type = "chengpinche";
        bean.photoList = new ArrayList<PhotoInfoItem>();
        // One item photo with field "2" and index 5, which the server later lists as
        // "2_5_item.jpg".
        bean.photoList.add(photo("2", "item.jpg", 5));
        return checked(bean, failed);
    }

    /** Taps upload, confirms, waits for the outcome. */
    private static void upload(Activity a, String outcome) throws Exception {
        // The title's right button uploads after a confirmation; the helper then waits up to 10 s
        // for the outcome dialog's message.
        click(a.getWindow().getDecorView(), R.id.title_right_txt_btn);
        assertEquals("您确定上传检查结果？", dialogMessage());
        clickDialog(R.id.positiveButton);
        waitFor(() -> outcome.equals(dialogMessage()));
    }

    /** The home screen the result screen went back to. */
    private static Intent home(Activity a) throws Exception {
        // Waits until the result screen has started another activity and requires it to be
        // HomeActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean lists(View tab, int listId, String billId) {
        ListView list = (ListView) tab.findViewById(listId);
        // True once the list has an adapter whose first row is the given bill.
        return list.getAdapter() != null && list.getAdapter().getCount() > 0
                && billId.equals(((BillRecord) list.getAdapter().getItem(0)).getBillId());
    }

    @Test
    public void verdictThenUploadWantsAChoiceAfterAFailedCheckThenTheDriversThenTheCheckersSignature() throws Exception {
        // An empty bean with the first flag true shows the weight refusal text.
        BillCheckResultActivity.startCheckResultActivity(from, new BillDetailBean(), true, false, true);
        Activity weight = Robolectric.buildActivity(BillCheckResultActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("最大核定重量小于订单重量，拒绝进入", ((TextView) weight.findViewById(R.id.tv_check_result)).getText().toString());

        BillCheckResultActivity a = checked("1003", true);
        View root = a.getWindow().getDecorView();
        // After a failed check, upload is refused until 直接拒绝 or 继续整改 is chosen.
        click(root, R.id.title_right_txt_btn);
        assertEquals("请先选择‘直接拒绝’或者‘继续整改’选项", ShadowToast.getTextOfLatestToast());

        assertEquals("直接拒绝", text(root, R.id.refuse_btn));
        assertEquals("继续整改", text(root, R.id.next_btn));
        // 继续整改 writes the record in the background with next-check "1" and result "2", hence the
        // wait.
        click(root, R.id.next_btn);
        waitFor(() -> record("1003") != null);
        assertEquals("1", record("1003").getIsNextCheck());
        assertEquals("2", record("1003").getBillCheckResult());

        // Signatures are then asked for in order: the driver's first, then the checker's.
        click(root, R.id.title_right_txt_btn);
        assertEquals("请司机签名", ShadowToast.getTextOfLatestToast());
        sign(a, R.id.img_driver_sign);
        click(root, R.id.title_right_txt_btn);
        assertEquals("请检查人签名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void factoryCheckUploadMakesTheNewBillOnTheServer() throws Exception {
        // Signs in again as driver1, so the server records driver1 as the bill's owner.
        app.setUserInfo(app.getApi().httpLogin("driver1", "123456", null));
        BillDetailBean bean = new BillDetailBean();   // as BillDetailActivity hands it on for a factory check
        // The current time as bill id gives a bill the stub server has not seen, so the upload
        // creates it.
        bean.billId = String.valueOf(System.currentTimeMillis());
        bean.checkMode = "gongchang";
        bean.type = "chengpinche";
        bean.carNumber = "浙D80001";
        bean.billBaseInfo.warehouse = "H501";
        bean.billBaseInfo.yunshushang = "顺达运输";
        bean.billBaseInfo.hedingzhongliang = "30";
        bean.billBaseInfo.cheliangweihao = "0009";
        bean.billBaseInfo.sijibianhao = "D0909";
        bean.billBaseInfo.caozuoleixing = "1";
        bean.photoList = new ArrayList<PhotoInfoItem>();
        for (int i = 1; i <= 4; i++) {
            bean.photoList.add(photo("1", "gate" + i + ".jpg", i));
        }
        BillCheckResultActivity a = checked(bean, false);
        sign(a, R.id.img_driver_sign);
        sign(a, R.id.img_guard_sign);
        upload(a, "上传结果成功");
        // Status "1" in the local record marks the bill as uploaded.
        waitFor(() -> record(bean.billId) != null && "1".equals(record(bean.billId).getStatus()));
        String bill = server.bill(bean.billId);
        // The server's record holds the bean's base info under its own field names; carType is
        // empty because the bean set none.
        assertTrue(bill, bill.contains("\"owner\":\"driver1\",\"carNum\":\"浙D80001\"") && bill.contains("\"uploadStatus\":\"1\",\"billCheckResult\":\"1\"")
                && bill.contains("\"warehouse\":\"H501\",\"carType\":\"\",\"carAttribute\":\"1\",\"carCertiId\":\"0009\",\"driverCertiId\":\"D0909\",\"maxWeight\":\"30\",\"operation\":\"1\""));
        // Files are named field_index_name, as in "1_2_gate2.jpg"; entries starting "4_1_" and
        // "3_1_" must be present besides the gate photos.
        assertTrue(bill, bill.contains("\"transportUnit\":\"顺达运输\"") && bill.contains("\"4_1_") && bill.contains("\"3_1_"));
        for (int i = 1; i <= 4; i++) {
            assertTrue(bill, bill.contains("\"1_" + i + "_gate" + i + ".jpg\""));
        }
    }

    @Test
    public void aPhotoThatDoesNotGoUpHoldsBackTheResult() throws Exception {
        BillCheckResultActivity a = checked("1001", false);
        sign(a, R.id.img_driver_sign);
        sign(a, R.id.img_guard_sign);
        // With the item photo gone, the upload ends in "上传失败" and the server keeps uploadStatus
        // "2", although a "4_1_" entry did reach it.
        assertTrue(new File(app.getCacheDir(), "item.jpg").delete());   // the cache it was kept in was cleared
        upload(a, "上传失败");
        String bill = server.bill("1001");
        assertTrue(bill, bill.contains("\"uploadStatus\":\"2\"") && bill.contains("\"4_1_"));
    }

    @Test
    public void failedUploadWaitsInTheNotUploadedListAndGoesUpFromThereWithItsPhotos() throws Exception {
        // "是" is the verdict shown for a check with every item passed.
        BillCheckResultActivity a = checked("1005", false);
        assertEquals("是", text(a.getWindow().getDecorView(), R.id.tv_check_result));
        sign(a, R.id.img_driver_sign);
        sign(a, R.id.img_guard_sign);
        // With the stub server stopped, the upload fails; 继续上传 retries into another failure, and
        // 下次上传 keeps the record with status "2".
        server.stop();
        upload(a, "上传失败");
        clickDialog(R.id.positiveButton);   // 继续上传
        waitFor(() -> "上传失败".equals(dialogMessage()));
        clickDialog(R.id.negativeButton);   // 下次上传
        waitFor(() -> record("1005") != null && "2".equals(record("1005").getStatus()));

        // The result screen went back home; the test builds HomeActivity from that intent and
        // opens tab index 2, the upload tab.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, home(a)).setup();
        FragmentTabManger tabs = (FragmentTabManger) home.get().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        View tab = ((UploadMainFragment) tabs.getCurFragment()).getView();
        waitFor(() -> lists(tab, R.id.listview_not_upload, "1005"));
        ((ListView) tab.findViewById(R.id.listview_not_upload)).performItemClick(null, 0, 0);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("isShowUpload", false));

        // Restarts on the same port, and start() reuses the upload directory it created earlier.
        server.start();
        app.setUserInfo(app.getApi().httpLogin("guard1", "123456", null)); // the restarted stub knows no old token
        BillCheckResultActivity again = Robolectric.buildActivity(BillCheckResultActivity.class, open).setup().get();
        // The reopened screen loads the record in the background; this waits until the verdict
        // shows.
        waitFor(() -> "是".equals(text(again.getWindow().getDecorView(), R.id.tv_check_result)));
        upload(again, "上传结果成功");
        String bill = server.bill("1005");
        assertTrue(bill, bill.contains("\"uploadStatus\":\"1\"") && bill.contains("\"billCheckResult\":\"1\""));
        // The stored item photo goes up together with both signature images.
        assertTrue(bill, bill.contains("\"2_5_item.jpg\"") && bill.contains("\"4_1_") && bill.contains("\"3_1_"));
        waitFor(() -> "1".equals(record("1005").getStatus()));

        // Dismisses the success dialog, after which the screen goes home; newIntent hands that
        // intent to the existing HomeActivity.
        clickDialog(R.id.positiveButton);
        home.newIntent(home(again));
        click(tab, R.id.rb_uploaded);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.llyt_uploaded).getVisibility());
        // The uploaded list now shows 1005 first, and the not-uploaded list shows its empty-state
        // text.
        waitFor(() -> lists(tab, R.id.listview_uploaded, "1005")
                && "没有查询到订单".equals(text(tab.findViewById(R.id.llyt_not_upload), R.id.RequestLoadingErrorText)));
    }
}
