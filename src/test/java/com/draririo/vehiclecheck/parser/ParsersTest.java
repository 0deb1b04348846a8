/*
 * Feeds fixed JSON strings to LoginParser, BillListParser, BillBaseDetailParser and
 * UploadDataResultParser and checks the beans they return. The cases cover successful answers,
 * refusal codes, text that is not JSON, an empty string, and fields with unexpected types. The
 * bill list case reads the shared TestData sample.
 */
package com.draririo.vehiclecheck.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draririo.TestData;
import com.draririo.vehiclecheck.model.BillBaseInfoBean;
import com.draririo.vehiclecheck.model.BillListBean;
import com.draririo.vehiclecheck.model.LoginResBean;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void loginAnswerFillsTheUser() throws JSONException {
        LoginResBean ok = new LoginParser().parse("{\"returnCode\":\"200\",\"returnMsg\":\"\",\"returnData\":{"
                + "\"sysTime\":\"2017-2-14 9:38:48\",\"token\":\"t1\",\"user\":{\"loginName\":\"zhang\","
                + "\"realName\":\"张三\",\"mechanism\":\"仓库一\",\"userType\":\"2\"}}}");
        // returnCode "200" maps to code 0, and the token and user fields come from returnData.
        assertEquals(0, ok.getCode());
        assertEquals("t1", ok.getToken());
        assertEquals("zhang", ok.getLoginName());
        assertEquals("张三", ok.getRealName());
        assertEquals("仓库一", ok.getMechanism());
        assertEquals("2", ok.getUserType());
    }

    @Test
    public void loginRefusalsAndBrokenAnswers() throws JSONException {
        // The refusal code "401" maps to code 1 and keeps returnMsg, and an empty object still
        // gives a non-zero code.
        LoginResBean refused = new LoginParser().parse("{\"returnCode\":\"401\",\"returnMsg\":\"密码错误\",\"returnData\":\"\"}");
        assertEquals(1, refused.getCode());
        assertEquals("密码错误", refused.getMsg());
        assertTrue(new LoginParser().parse("{}").getCode() != 0);
        // Input that is not JSON, including an empty string, gives null instead of throwing.
        assertNull(new LoginParser().parse("not json"));
        assertNull(new LoginParser().parse(""));
    }

    @Test
    public void billListIsReadInOrderWithItsPaging() throws JSONException {
        BillListBean list = new BillListParser().parse(TestData.Test_Bill_List_Data);
        assertEquals("200", list.getStatus());
        assertEquals(10, list.getDataList().size());
        assertEquals("苏L30087", list.getDataList().get(0).carNum);
        assertEquals("2017-2-14 9:38:48", list.getDataList().get(9).appointTime);
        // pageSize is the current page (1) and pageCount the number of pages (10), so since 1 is
        // below 10 this is not the last page.
        assertEquals(1, list.getPageSize());
        assertEquals(10, list.getPageCount());
        assertFalse(list.isLastPage());

        String page = "{\"returnCode\":\"200\",\"returnData\":{\"pageSize\":%s,\"pageCount\":3,\"fromList\":[]}}";
        // pageSize 3 equals pageCount 3, so this page is the last one.
        assertTrue(new BillListParser().parse(String.format(page, "3")).isLastPage());
        // A non-numeric pageSize reads as 0, which is below pageCount 3, so the page is not the
        // last.
        BillListBean odd = new BillListParser().parse(String.format(page, "\"x\""));
        assertEquals(0, odd.getPageSize());
        assertFalse(odd.isLastPage());
    }

    @Test
    public void errorRepliesAndEmptyDetailsKeepTheirStatus() throws JSONException {
        String refused = "{\"returnCode\":\"200104\",\"returnMsg\":\"权限不足\",\"returnData\":null}";
        // A non-200 code keeps its status and leaves the list null, and the detail parser keeps
        // the same status.
        BillListBean list = new BillListParser().parse(refused);
        assertEquals("200104", list.getStatus());
        assertNull(list.getDataList());
        assertEquals("200104", new BillBaseDetailParser().parse(refused).getStatus());

        // An empty billDetail array, or an empty string in its place, gives a null BillBaseInfo
        // while the status stays "200".
        BillBaseInfoBean empty = new BillBaseDetailParser().parse("{\"returnCode\":\"200\",\"returnData\":{\"billDetail\":[]}}");
        assertEquals("200", empty.getStatus());
        assertNull(empty.getBillBaseInfo());
        assertNull(new BillBaseDetailParser().parse("{\"returnCode\":\"200\",\"returnData\":{\"billDetail\":\"\"}}").getBillBaseInfo());
    }

    @Test
    public void uploadAnswerGivesItsStatus() throws JSONException {
        assertEquals("200", new UploadDataResultParser().parse("{\"returnCode\":\"200\",\"returnMsg\":\"上传成功\"}").getStatus());
    }
}
