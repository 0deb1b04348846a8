/*
 * Before each test guard1 is signed in through the API, camera permission is granted, HomeActivity
 * is built and tab 0, the check tab, is shown. readPlate presses a start button, checks that
 * CameraActivity was started for a result, returns the plate as "carNumber" and waits for the
 * tab's loading view to disappear. Tests then read the activity or dialog that followed, often
 * building BillDetailActivity from its intent and waiting for its own load. Outcomes depend on
 * what the stub server and the device database hold for each plate, and the factory test removes
 * the rows it writes.
 */
package com.draririo.vehiclecheck.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draririo.database.BillRecord;
import com.draririo.database.DBService;
import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.StubServerRule;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.activity.BillCheckActivity;
import com.draririo.vehiclecheck.activity.BillCheckResultActivity;
import com.draririo.vehiclecheck.activity.BillDetailActivity;
import com.draririo.vehiclecheck.activity.HomeActivity;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.ui.CameraActivity;
import com.draririo.vehiclecheck.util.FragmentTabManger;

import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The check tab inside HomeActivity, with guard1 signed in against the stub server, and the bill detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class CheckMainFragmentTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private TotalApplication app;
    private HomeActivity home;
    private View tab;

    @Before
    public void openCheckTab() throws Exception {
        app = (TotalApplication) RuntimeEnvironment.getApplication();
        app.setUserInfo(app.getApi().httpLogin("guard1", "123456", null));
        // Granting the camera first lets a start button go straight to the camera screen; one test
        // denies it to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTabManger tabs = (FragmentTabManger) home.findViewById(android.R.id.tabhost);
        // Tab 0 is the check tab, whose view the buttons are looked up in.
        tabs.setCurrentTab(0);
        tab = tabs.getCurFragment().getView();
    }

    /** Runs what background tasks post to the main looper until the screen's loading view is gone (10 s at most). */
    private static void waitLoaded(View root) throws Exception {
        View loading = root.findViewById(R.id.request_loading);
        // At most 100 rounds of 100 ms, ending early once the view is GONE; a timeout does not
        // fail here but leaves the later assertions to fail.
        for (int i = 0; i < 100 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Presses a start button of the tab and returns {@code plate} from the camera screen it starts. */
    private void readPlate(int button, String plate) throws Exception {
        tab.findViewById(button).performClick();
        IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // receiveResult hands the plate back to the activity as if the camera screen had read it.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("carNumber", plate));
        waitLoaded(tab);
    }

    private static Intent started(Activity from, Class<?> cls) {
        // Takes the next started intent off the queue, so each call sees a different start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static BillDetailBean bean(Intent intent) {
        return (BillDetailBean) intent.getSerializableExtra("BillDetailBean");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView choice() {
        ViewGroup panel = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.contentPanel);
        // The choice dialog's list is taken to be the last child of its content panel.
        return (ListView) panel.getChildAt(panel.getChildCount() - 1);
    }

    private BillDetailActivity detailOf(String plate) throws Exception {
        readPlate(R.id.check_main_begin_btn, plate);
        Intent intent = started(home, BillDetailActivity.class);
        // Details opened from the check tab ask for the check part, unlike those opened from the
        // home list.
        assertTrue(intent.getBooleanExtra("isShowCheck", false));
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        waitLoaded(detail.getWindow().getDecorView());
        return detail;
    }

    @Test
    public void cameraIsAskedForThenAPlateWithOneServerBillOpensItsDetailFilledFromTheServer() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Clearing started activities ensures the null check below sees only what this click
        // started.
        shadowOf(home).clearNextStartedActivities();
        tab.findViewById(R.id.check_main_begin_btn).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // 苏A10003 has one server bill, 1004, so its detail opens directly with fields and spinners
        // filled from the server.
        BillDetailActivity detail = detailOf("苏A10003");
        assertEquals("1004", text(detail, R.id.bill_id));
        assertEquals("0003", text(detail, R.id.cheliangbianhao));
        for (int id : new int[] {R.id.cheliangshuxing_tv, R.id.cheliangleixing_tv, R.id.caozuoleixing}) {
            assertEquals(1, ((Spinner) detail.findViewById(id)).getSelectedItemPosition());
        }
    }

    @Test
    public void warehouseCheckRefusesAnUnknownPlateOffersSeveralBillsAndTellsOfAFailedRequest() throws Exception {
        // A plate with no booking gives a refusal dialog instead of a detail screen.
        readPlate(R.id.check_main_begin_btn, "苏Z99999");
        assertEquals("该车辆不属于预约车辆，拒绝进入",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        readPlate(R.id.check_main_begin_btn, "苏A10001");
        // 苏A10001 has two bills, so a choice list opens and its second item opens bill 1002.
        ListView list = choice();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("1002", bean(started(home, BillDetailActivity.class)).billId);

        server.stop();
        // With the server stopped the lookup fails and only a toast is shown.
        readPlate(R.id.check_main_begin_btn, "苏A10002");
        assertEquals("请求数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void factoryCheckOpensANewBillOrTheOneOrAChoiceOfTodaysNextChecks() throws Exception {
        // With no local factory record for the plate, a new detail opens carrying the plate and
        // the factory check mode.
        readPlate(R.id.gongchang_check_main_begin_btn, "苏F00001");
        BillDetailBean fresh = bean(started(home, BillDetailActivity.class));
        assertEquals("苏F00001", fresh.carNumber);
        assertEquals("gongchang", fresh.checkMode);

        // Each round saves one next-check record for today: after F1 the single match opens
        // BillCheckActivity for it, and after F2 the two matches give a choice list.
        for (String billId : new String[] {"F1", "F2"}) {
            BillRecord r = new BillRecord();
            r.setUserId("guard1");
            r.setBillId(billId);
            r.setCarNumber("苏F00001");
            r.setCheckMode("gongchang");
            r.setIsNextCheck("1");
            r.setDate(new Date());
            DBService.getInstance(app).saveBillInfo(r);
            readPlate(R.id.gongchang_check_main_begin_btn, "苏F00001");
            if (billId.equals("F1")) {
                assertEquals("F1", bean(started(home, BillCheckActivity.class)).billId);
            }
        }
        assertEquals(2, choice().getAdapter().getCount());
        for (String billId : new String[] {"F1", "F2"}) {
            DBService.getInstance(app).deleteBillInfo("guard1", billId);   // the database outlives the test
        }
    }

    @Test
    public void checkButtonRefusesAnEmptyFieldThenNeedsThePhotosThenChecksOrRefusesTheWeight() throws Exception {
        BillDetailActivity detail = detailOf("苏A10003");
        int[] fields = {R.id.hedingzhongliang, R.id.cheliangbianhao, R.id.sijibianhao};
        String[] toasts = {"请输入最大核定重量", "请输入车辆末尾编号", "请输入司机认证编号"};
        // Each field is blanked in turn and restored after, so each click fails only on that field
        // and the toast names it.
        for (int i = 0; i < fields.length; i++) {
            TextView field = (TextView) detail.findViewById(fields[i]);
            CharSequence was = field.getText().toString();
            field.setText("");
            detail.findViewById(R.id.check_btn).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            field.setText(was);
        }
        Spinner operation = (Spinner) detail.findViewById(R.id.caozuoleixing);
        // Position 0 of the operation spinner counts as no choice; position 1 passes and the
        // photos are asked for next.
        operation.setSelection(0);
        detail.findViewById(R.id.check_btn).performClick();
        assertEquals("请选择操作类型", ShadowToast.getTextOfLatestToast());
        operation.setSelection(1);
        detail.findViewById(R.id.check_btn).performClick();
        assertEquals("请完成拍照", ShadowToast.getTextOfLatestToast());

        int[] photos = {R.id.driver_photo, R.id.car_front_photo, R.id.car_behind_photo, R.id.driver_car_papers_photo};
        int[] marks = {R.id.driver_photo_tv, R.id.car_front_photo_tv, R.id.car_behind_photo_tv, R.id.driver_car_papers_photo_tv};
        // Each photo button starts the system capture with an output Uri; a 2 by 2 PNG is written
        // to that path and RESULT_OK returned with no data, after which the photo's mark must
        // show.
        for (int i = 0; i < photos.length; i++) {
            detail.findViewById(photos[i]).performClick();
            Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream file = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
            assertEquals(View.VISIBLE, detail.findViewById(marks[i]).getVisibility());
        }
        detail.findViewById(R.id.check_btn).performClick();
        // With all four photos taken the check goes on to BillCheckActivity carrying the four
        // photos.
        assertEquals(4, bean(started(detail, BillCheckActivity.class)).photoList.size());

        ((TextView) detail.findViewById(R.id.hedingzhongliang)).setText("19");
        detail.findViewById(R.id.check_btn).performClick();
        assertTrue(started(detail, BillCheckResultActivity.class).getBooleanExtra("isWeightNotPass", false));
    }

    @Test
    public void factoryDetailOfADriverTakesTheFactoryFromItsSpinnerAndATypedCarrierFromTheLastEntry() throws Exception {
        // Re-signing as driver1 and starting an empty factory detail leaves plate and factory
        // blank, so their toasts come first.
        app.setUserInfo(app.getApi().httpLogin("driver1", "123456", null));
        BillDetailBean bean = new BillDetailBean();
        bean.checkMode = "gongchang";
        BillDetailActivity.startBillDetailActivity(home, bean, true);
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, started(home, BillDetailActivity.class)).setup().get();
        detail.findViewById(R.id.check_btn).performClick();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.car_number)).setText("苏F00002");
        detail.findViewById(R.id.check_btn).performClick();
        assertEquals("请输入工厂代码", ShadowToast.getTextOfLatestToast());

        // The factory field opens a list dialog, and its item 2 puts "H528" in the field.
        detail.findViewById(R.id.cangkuhao).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("H528", text(detail, R.id.cangkuhao));
        // Item 4 of the carrier list opens a second dialog with a text field, whose typed text
        // becomes the carrier once confirmed.
        detail.findViewById(R.id.yunshushang).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((TextView) ((ViewGroup) typed.findViewById(R.id.contentPanel)).getChildAt(1)).setText("运输商X");
        typed.findViewById(R.id.positiveButton).performClick();
        assertEquals("运输商X", text(detail, R.id.yunshushang));
    }
}
