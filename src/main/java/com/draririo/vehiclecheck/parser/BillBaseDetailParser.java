/*
 * Turns a bill-detail reply string into a BillBaseInfoBean. The top-level returnCode and returnMsg
 * become the bean's status and message, and the first billDetail object, if any, is copied field
 * by field into a BillBaseInfo. A null or empty string yields a bean with nothing set; text that
 * is not a JSON object throws JSONException from the JSONObject constructor.
 */
package com.draririo.vehiclecheck.parser;

import android.text.TextUtils;

import com.draririo.vehiclecheck.model.BillBaseInfo;
import com.draririo.vehiclecheck.model.BillBaseInfoBean;
import com.draririo.vehiclecheck.util.TotalUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillBaseDetailParser extends AbstractParser<BillBaseInfoBean> {
    @Override
    public BillBaseInfoBean parse(String str) throws JSONException {
        BillBaseInfoBean baseBean = new BillBaseInfoBean();
        if (!TextUtils.isEmpty(str)) {
            JSONObject dataObj = new JSONObject(str);
            if (dataObj.has("returnCode")) {

                // has() is checked first because getString throws JSONException for a missing key.
                baseBean.setStatus(dataObj.getString("returnCode"));
            }

            if (dataObj.has("returnMsg")) {
                baseBean.setMsg(dataObj.getString("returnMsg"));
            }
            // An error reply may hold null or no object as returnData; the bean then keeps only
            // its status and message.
            JSONObject returnDataJson = dataObj.optJSONObject("returnData");
            if (returnDataJson != null) {


                if (returnDataJson.has("billDetail")) {
                    // billDetail may come as an object or as an array holding one object
                    JSONObject jsonObject = returnDataJson.optJSONObject("billDetail");
                    if (jsonObject == null) {
                        JSONArray jsonArray = returnDataJson.optJSONArray("billDetail");
                        // optJSONObject(0) gives null both for an empty array and for a first
                        // element that is not an object.
                        jsonObject = jsonArray == null ? null : jsonArray.optJSONObject(0);
                    }
                    // A billDetail holding no object leaves the bean without base info.
                    if (jsonObject != null) {
                        BillBaseInfo billBaseInfo = new BillBaseInfo();
                        // optString returns an empty string for an absent key, so a missing field
                        // becomes "" rather than null.
                        billBaseInfo.warehouse = jsonObject.optString("warehouse");
                        billBaseInfo.weight = jsonObject.optString("weight");
                        billBaseInfo.carType = jsonObject.optString("carType");
                        // Only carAttribute passes through TotalUtils.getType; the other fields
                        // are stored as received.
                        billBaseInfo.carAttribute = TotalUtils.getType(jsonObject.optString("carAttribute"));
                        billBaseInfo.cheliangweihao = jsonObject.optString("carCertiId");
                        billBaseInfo.sijibianhao = jsonObject.optString("driverCertiId");
                        billBaseInfo.hedingzhongliang = jsonObject.optString("maxWeight");
                        billBaseInfo.caozuoleixing = jsonObject.optString("operation");
                        baseBean.setBillBaseInfo(billBaseInfo);
                    }

                }
            }


        }
        // This is returned even when returnData or billDetail is absent, in which case the base
        // info stays unset.
        return baseBean;
    }
}
