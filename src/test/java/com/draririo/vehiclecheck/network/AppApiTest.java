/*
 * Calls the app's API client against the stub server with the parameters the app's screens send,
 * then checks the parsed beans and, through server.bill, what the server stored. Each test signs
 * in first because the list, detail and upload calls carry the login token. As these tests see the
 * data, guard1 starts with 13 bills under uploadStatus "2" and 2 under "1". Uploading bill 1002
 * moves it from the first group to the second.
 */
package com.draririo.vehiclecheck.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draririo.vehiclecheck.StubServerRule;
import com.draririo.vehiclecheck.TotalApplication;
import com.draririo.vehiclecheck.model.BillBaseInfo;
import com.draririo.vehiclecheck.model.BillListBean;
import com.draririo.vehiclecheck.model.FormFile;
import com.draririo.vehiclecheck.model.LoginResBean;
import com.draririo.vehiclecheck.parser.BillBaseDetailParser;
import com.draririo.vehiclecheck.parser.BillListParser;
import com.draririo.vehiclecheck.util.TotalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's requests through TotalApplication.getApi() (and HttpRequester for photos) against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest {

    /**
     * The login, list, detail and upload calls below go to the server this rule provides, and
     * server.bill reads back what that server stored.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    private static AppApi api() {
        return ((TotalApplication) RuntimeEnvironment.getApplication()).getApi();
    }

    /**
     * Each call signs guard1 in again and returns a new token.
     */
    private static String token() throws Exception {
        return api().httpLogin("guard1", "123456", null).getToken();
    }

    /** The parameters HomeFragment / UploadMainFragment1 send for one page of the list. */
    private static BillListBean page(String token, String uploadStatus, int page) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        // As the calls below show, pageNumber carries the rows per page and pageSize the page
        // index, so page 2 at 10 rows per page returns rows 11 to 13.
        p.put("pageNumber", "10");
        p.put("userType", "2");
        p.put("uploadStatus", uploadStatus);
        p.put("token", token);
        p.put("pageSize", "" + page);
        return api().getBillList(AppApi.TOTAL_HOST + "user/getBillList", p, new BillListParser());
    }

    @Test
    public void signInWithRightAndWrongPassword() throws Exception {
        LoginResBean wrong = api().httpLogin("guard1", "654321", null);
        // A wrong password maps to code 1 and keeps the server's message, while success gives code
        // 0, the user type and a token.
        assertEquals(1, wrong.getCode());
        assertEquals("用户名或密码错误", wrong.getMsg());

        LoginResBean ok = api().httpLogin("guard1", "123456", null);
        assertEquals(0, ok.getCode());
        assertEquals("2", ok.getUserType());
        assertFalse(ok.getToken().isEmpty());
    }

    @Test
    public void billListPagesAndBillsByPlate() throws Exception {
        String token = token();
        BillListBean first = page(token, "2", 1);
        assertEquals(10, first.getDataList().size());
        assertEquals("1001", first.getDataList().get(0).id);
        // There are 13 bills at 10 per page, so page 1 is not the last page and page 2 holds the
        // remaining 3 and is the last.
        assertFalse(first.isLastPage());
        BillListBean second = page(token, "2", 2);
        assertEquals(3, second.getDataList().size());
        assertEquals("1013", second.getDataList().get(2).id);
        assertTrue(second.isLastPage());

        HashMap<String, String> p = new HashMap<>();   // as CheckMainFragment asks
        // This search asks for up to 30 rows per page, and the plate matches two bills, so a
        // single page holds both and is the last one.
        p.put("pageNumber", "30");
        p.put("token", token);
        p.put("carNum", "苏A10001");
        p.put("pageSize", "1");
        BillListBean byPlate = api().getBillList(AppApi.TOTAL_HOST + "user/getBillListCarNum", p, new BillListParser());
        assertEquals(2, byPlate.getDataList().size());
        assertEquals("1002", byPlate.getDataList().get(1).id);
        assertTrue(byPlate.isLastPage());
    }

    @Test
    public void detailThenUploadedResultListsTheBillAsUploaded() throws Exception {
        String token = token();
        HashMap<String, String> p = new HashMap<>();   // as BillDetailActivity asks
        p.put("billId", "1002");
        p.put("token", token);
        BillBaseInfo info = api().getBillBaseDetail(AppApi.TOTAL_HOST + "user/getBillDetail", p,
                new BillBaseDetailParser()).getBillBaseInfo();
        assertEquals("二号仓库", info.warehouse);
        assertEquals("caoche", info.carAttribute);
        assertEquals("2", info.caozuoleixing);

        Map<String, String> form = new HashMap<>();   // the fields BillCheckResultActivity.getUploadData puts
        form.put("billId", "1002");
        form.put("token", token);
        form.put("checkContent", "3,5");
        form.put("billCheckResult", "2");
        form.put("carNum", "苏A10001");
        form.put("warehouse", info.warehouse);
        form.put("carAttribute", TotalUtils.getRealType(info.carAttribute));
        form.put("carType", info.carType);
        form.put("maxWeight", info.hedingzhongliang);
        form.put("carCertiId", info.cheliangweihao);
        form.put("driverCertiId", info.sijibianhao);
        form.put("operation", info.caozuoleixing);
        form.put("transportUnit", "");
        assertEquals("200", api().uploadData(AppApi.TOTAL_HOST + "user/uploadBillDetail", form).getStatus());

        BillListBean uploaded = page(token, "1", 1);
        // Before the upload guard1 had 2 uploaded bills, and now there are 3, with 1002 first and
        // its check result "2".
        assertEquals(3, uploaded.getDataList().size());
        assertEquals("1002", uploaded.getDataList().get(0).id);
        assertEquals("2", uploaded.getDataList().get(0).billCheckResult);
        // 13 bills under status "2" minus the one just uploaded leaves 12 across the two pages.
        assertEquals(12, page(token, "2", 1).getDataList().size() + page(token, "2", 2).getDataList().size());
        // server.bill returns the stored bill as JSON, so the test checks the fields the server
        // kept, not just the reply.
        JSONObject result = new JSONObject(server.bill("1002")).getJSONObject("returnData").getJSONObject("result");
        assertEquals("3,5", result.getString("checkContent"));
        assertEquals("2", result.getString("carAttribute"));
    }

    @Test
    public void photoUploadIsStoredByTheServer() throws Exception {
        Map<String, String> form = new HashMap<>();   // the fields TotalUtils.uploadPic sends
        form.put("fileType", "jpg");
        form.put("token", token());
        form.put("phoneType", "1");
        form.put("billId", "1003");
        form.put("type", "chengpinche");
        form.put("fieldName", "2");
        FormFile file = new FormFile("p1.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, 0, 13, 10, 45, 45, (byte) 0xd9},
                "file1", "application/octet-stream", "jpg");
        // The photo goes through HttpRequester directly as a multipart form with one file part,
        // not through AppApi.
        String answer = HttpRequester.postByPostPormEntity(AppApi.SERVER + "vehicle-app/app/user/fileUpload", form,
                new FormFile[]{file}, RuntimeEnvironment.getApplication());
        assertEquals("200", new JSONObject(answer).getString("returnCode"));
        // The stored name joins type, fieldName and the file name: chengpinche, 2 and p1.jpg.
        assertEquals("[\"chengpinche_2_p1.jpg\"]",
                new JSONObject(server.bill("1003")).getJSONObject("returnData").getJSONArray("files").toString());
    }
}
