/*
 * Drives BillCheckActivity through the intent its static starter builds, with guard1 signed in
 * against the stub server. The page counter "n/total" moves to the next unanswered item after each
 * answer, submit is refused with a toast naming the first unanswered item, a failed item goes
 * through the camera, and the finished bean goes to BillCheckResultActivity. Helpers find the
 * pager's current page by its item label, click an answer and advance the main looper 300 ms so
 * the pager can move. One test opens a saved database record instead of a fresh bean and taps
 * submit while that record is still being read.
 */
package com.draririo.vehiclecheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.draririo.database.BillRecord;
import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.StubServerRule;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.adapter.CheckListPageAdapter;
import com.draririo.vehiclecheck.model.BillCheckItem;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.PhotoInfoItem;
import com.draririo.vehiclecheck.util.TotalUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The item-by-item check, opened as BillDetailActivity opens it for a signed-in guard: answering,
 * moving to the next unanswered item, the photo a failed item needs, and submitting.
 */
@RunWith(RobolectricTestRunner.class)
public class BillCheckActivityTest {

    /**
     * Starts the stub server process before each test and stops it after.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    private Activity from;

    @Before
    public void signIn() throws Exception {
        TotalApplication app = (TotalApplication) RuntimeEnvironment.getApplication();
        // Logs in for real against the stub server; the result becomes the app's user, so later
        // calls carry guard1's session.
        app.setUserInfo(app.getApi().httpLogin("guard1", "123456", null));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A bare activity that only acts as the caller, so its shadow records the intent each
        // starter fires.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the check of a stub bill with the bean BillDetailActivity hands over after its check
     * button: the bill detail from the server, the guard's choices and the four gate photos.
     */
    private BillCheckActivity open(String billId, String type, String weight, String maxWeight) {
        BillDetailBean bean = new BillDetailBean();
        bean.billId = billId;
        bean.checkMode = "cangku";
        bean.type = type;
        bean.billBaseInfo.warehouse = "一号仓库";
        bean.billBaseInfo.weight = weight;
        bean.billBaseInfo.carAttribute = type;
        bean.billBaseInfo.carType = "1";   // the 车辆类型 position the guard picks
        bean.billBaseInfo.hedingzhongliang = maxWeight;
        // charAt(3) is the bill id's fourth character, so "1001" gives "0001" and "D0101".
        bean.billBaseInfo.cheliangweihao = "000" + billId.charAt(3);
        bean.billBaseInfo.sijibianhao = "D010" + billId.charAt(3);
        bean.billBaseInfo.caozuoleixing = "1";
        bean.photoList = new ArrayList<PhotoInfoItem>();
        // Four gate photos with field "1" and indexes 1 to 4, so the first photo taken during the
        // check lands at list position 4.
        for (int i = 1; i <= 4; i++) {
            bean.photoList.add(new PhotoInfoItem("1", "/gate" + i + ".jpg", i));
        }
        // Passes false as the third argument, where the record test passes true.
        BillCheckActivity.startBillCheckActivity(from, bean, false);
        // The starter only fires an intent; building the activity from it means the test sees
        // exactly the extras the starter set.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BillCheckActivity.class, intent).setup().get();
    }

    /**
     * The counter text, such as "2/41".
     */
    private static String counter(Activity a) {
        return ((TextView) a.findViewById(R.id.page_text)).getText().toString();
    }

    /** The page the pager shows, found by the label of its item ("检查项n" for the item of index n-1). */
    private static View page(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        CheckListPageAdapter adapter = (CheckListPageAdapter) pager.getAdapter();
        // The pager also holds neighbouring pages as children, so the page is matched by its
        // label; the item of index 26 is labelled "检查项27".
        String label = "检查项" + (adapter.getDataList().get(pager.getCurrentItem()).index + 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (label.equals(((TextView) child.findViewById(R.id.check_item_content)).getText().toString())) {
                return child;
            }
        }
        // Fails when the current page is not among the pager's children.
        throw new AssertionError("no page shows " + label);
    }

    /** Clicks an answer on the current page and lets the pager move on. */
    private static void answer(Activity a, int id) {
        page(a).findViewById(id).performClick();
        // Advancing 300 ms of looper time lets delayed page moves run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Answers the camera intent the screen started with a small image at the path it chose. */
    private static String takePhoto(Activity a) throws Exception {
        // Takes the latest startActivityForResult and fails unless it is an image capture.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result below carries null data, so the image exists only at the EXTRA_OUTPUT path
        // the screen chose.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return photo.getAbsolutePath();
    }

    private static void confirmSubmit(Activity a) {
        a.findViewById(R.id.submit_btn).performClick();
        // Submit opens a confirm dialog; the submission goes ahead only through its positive
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /**
     * Moves the pager straight to a position without answering, then runs pending main-looper
     * work.
     */
    private static void goTo(Activity a, int position) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersMoveToTheNextUnansweredItemAndSubmitNamesTheFirstOne() {
        BillCheckActivity a = open("1001", "chengpinche", "20", "25");
        // The first item arrives already set: it reads "已授权" and hides its pass button, so it
        // needs no answer.
        View first = page(a);
        assertEquals("已授权", ((TextView) first.findViewById(R.id.check_item_tv)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.llyt_pass).getVisibility());

        // Submitting with item 2 unanswered is refused with a toast naming it, and the pager stays
        // at 2/41.
        a.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第2条项目还没有检查", ShadowToast.getTextOfLatestToast());
        assertEquals("2/41", counter(a));

        answer(a, R.id.llyt_pass);
        assertEquals("3/41", counter(a));
        // Answering the last item (position 40) goes back to the first unanswered one, item 3, so
        // the counter stays at 3/41.
        goTo(a, 40);
        answer(a, R.id.llyt_pass);
        assertEquals("3/41", counter(a));

        // Item 27 offers a second fail choice ("② 部分破损") next to the first.
        goTo(a, 26);
        View item27 = page(a);
        assertEquals("② 部分破损", ((TextView) item27.findViewById(R.id.tv_not_pass)).getText().toString());
        assertEquals(View.VISIBLE, item27.findViewById(R.id.llyt_not_pass2).getVisibility());
    }

    @Test
    public void aFailedItemTakesItsPhotoAndTheAnsweredBillOpensTheResult() throws Exception {
        BillCheckActivity a = open("1001", "chengpinche", "20", "25");
        // Starts at position 1, the first item that takes an answer.
        goTo(a, 1);
        String photoPath = null;
        // Answers each item until the counter reaches the last, failing only item 17 (index 16).
        while (!"41/41".equals(counter(a))) {
            boolean fail = "17/41".equals(counter(a));
            answer(a, fail ? R.id.llyt_not_pass : R.id.llyt_pass);
            if (fail) {
                // item 17 fails and needs a photo: the camera comes first, the pager waits for it
                photoPath = takePhoto(a);
                assertEquals("18/41", counter(a));
            }
        }
        a.findViewById(R.id.submit_btn).performClick();
        // The loop stops on item 41 without answering it, so submit is refused until it is
        // answered.
        assertEquals("第41条项目还没有检查", ShadowToast.getTextOfLatestToast());
        answer(a, R.id.llyt_pass);

        confirmSubmit(a);
        // After confirming, the next started activity is the result screen carrying the filled
        // bean.
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(BillCheckResultActivity.class.getName(), result.getComponent().getClassName());
        BillDetailBean bean = (BillDetailBean) result.getSerializableExtra("BillDetailBean");
        assertNotNull(bean);
        for (BillCheckItem item : bean.billCheckItems) {
            // Every item is passed (1) except index 16, which is 0.
            assertEquals(item.index == 16 ? 0 : 1, item.pass);
        }
        // The new photo follows the four gate photos at list position 4, with field "2" and index
        // 17, the failed item's number.
        PhotoInfoItem taken = bean.photoList.get(4);
        assertEquals("2", taken.field);
        assertEquals(photoPath, taken.imagePath);
        assertEquals(17, taken.index);
        // A fresh check with one failure hands on isNextCheck "0"; the re-check test below ends
        // with "2".
        assertEquals("0", bean.isNextCheck);
    }

    @Test
    public void aFeichengpincheBillHas28AskedItems() {
        BillCheckActivity a = open("1003", "feichengpinche", "15", "20");
        assertEquals("1/28", counter(a));
        assertTrue(page(a).findViewById(R.id.llyt_pass).isShown());
    }

    @Test
    public void aRecordFromTheDatabaseTakesAPhotoForAPassAndStoresTheNextCheckStatus() throws Exception {
        // a record saved today for a re-check, with its failed items; item 18 (xing 1) is not asked again
        DBService db = DBService.getInstance(from);
        BillRecord record = new BillRecord();
        record.setUserId("guard1");
        record.setBillId("9001");
        record.setCarNumber("苏A19001");
        record.setType("chengpinche");
        record.setCheckMode("cangku");
        record.setIsNextCheck("1");
        record.setDate(new Date());
        // Two failed items are saved as JSON; the one with xing 1 is not asked again, so only item
        // 17 remains and the counter reads "1/1".
        record.setCheckInfo("[{\"index\":16,\"field\":\"checkItem17\",\"pass\":0,\"xing\":0,\"scanPhoto\":0},"
                + "{\"index\":17,\"field\":\"checkItem18\",\"pass\":0,\"xing\":1,\"scanPhoto\":0}]");
        db.saveBillInfo(record);
        BillDetailBean bean = new BillDetailBean();   // as CheckMainFragment opens a record
        bean.billRecord = db.getRecord("guard1", "9001");
        TotalUtils.copyValueFromRecordToDetailBean(bean);
        bean.checkMode = "cangku";
        bean.carNumber = "苏A19001";
        BillCheckActivity.startBillCheckActivity(from, bean, true);
        // Only onCreate runs here, so submit can be tapped before the rest of the lifecycle.
        ActivityController<BillCheckActivity> opening = Robolectric.buildActivity(BillCheckActivity.class, shadowOf(from).getNextStartedActivity()).create();
        opening.get().findViewById(R.id.submit_btn).performClick();   // tapped while the record is still being read
        BillCheckActivity a = opening.start().postCreate(null).resume().visible().get();
        // Polls up to 10 s until the counter is filled, since the record's items arrive later on
        // the main looper.
        for (int i = 0; i < 100 && counter(a).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1/1", counter(a));

        answer(a, R.id.llyt_pass);
        // In this re-check even a pass on the item needs a photo, and the toast says so.
        assertEquals("该项通过需要拍照", ShadowToast.getTextOfLatestToast());
        String path = takePhoto(a);
        confirmSubmit(a);
        BillDetailBean sent = (BillDetailBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("BillDetailBean");
        // The re-check ends with isNextCheck "2", both in the bean sent on and in the stored
        // record read after clearing the session.
        assertEquals("2", sent.isNextCheck);
        assertEquals(path, sent.photoList.get(0).imagePath);
        TotalApplication.getDaoSession(from).clear();
        assertEquals("2", db.getRecord("guard1", "9001").getIsNextCheck());
        // Removes the record so it does not remain for later tests.
        db.deleteBillInfo("guard1", "9001");
    }
}
