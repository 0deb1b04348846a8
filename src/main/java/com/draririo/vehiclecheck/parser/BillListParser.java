/*
 * Turns a paged bill-list reply into a BillListBean: status and message from the top level, then
 * page size, page count, a last-page flag, and one BillBean per fromList entry. Page numbers
 * arrive as text and are parsed to int, and a value that fails to parse leaves the bean's value
 * unchanged. A null or empty string returns a bean with nothing set.
 */
package com.draririo.vehiclecheck.parser;

import android.text.TextUtils;

import com.draririo.vehiclecheck.model.BillBean;
import com.draririo.vehiclecheck.model.BillListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillListParser extends AbstractParser<BillListBean> {

    @Override
    public BillListBean parse(String str) throws JSONException {
        BillListBean baseBean = new BillListBean();
        if (!TextUtils.isEmpty(str)) {
            JSONObject dataObj = new JSONObject(str);

            if (dataObj.has("returnCode")) {

                baseBean.setStatus(dataObj.getString("returnCode"));
            }

            if (dataObj.has("returnMsg")) {
                baseBean.setMsg(dataObj.getString("returnMsg"));
            }
            // An error reply may hold null or no object as returnData; the bean then keeps
            // only its status and message.
            JSONObject returnDataJson = dataObj.optJSONObject("returnData");
            if (returnDataJson != null) {

                if (returnDataJson.has("pageSize")) {
                    int pageSize = 0;
                    try {
                        // A value such as "10.5" or "" throws NumberFormatException, which is
                        // caught below, so setPageSize is skipped.
                        pageSize = Integer.parseInt(returnDataJson.getString("pageSize"));
                        baseBean.setPageSize(pageSize);
                    } catch (NumberFormatException e) {
                        // keep the default page size
                    }

                }
                if (returnDataJson.has("pageCount")) {
                    int pageCount = 0;
                    try {
                        pageCount = Integer.parseInt(returnDataJson.getString("pageCount"));
                        baseBean.setPageCount(pageCount);
                    } catch (NumberFormatException e) {
                        // keep the default page count
                    }
                }
                // The flag is true when pageSize is nonzero and not below pageCount: pageSize 3
                // and pageCount 3 give true, while pageSize 0 always gives false. Each getter
                // returns the value set above or, if none was set, the bean's initial value.
                baseBean.setLastPage(baseBean.getPageSize() != 0 && baseBean.getPageSize() >= baseBean.getPageCount());

                if (returnDataJson.has("fromList")) {
                    JSONArray jsonArray = returnDataJson.optJSONArray("fromList");

                    ArrayList<BillBean> dataList = new ArrayList<BillBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        BillBean dataItem = new BillBean();
                        // orderNum becomes the item's id and uploadStatus its updateStatus, and
                        // optString turns an absent key into an empty string.
                        dataItem.id = jsonObject.optString("orderNum");
                        dataItem.carNum = jsonObject.optString("carNum");
                        dataItem.appointTime = jsonObject.optString("appointTime");
                        dataItem.updateStatus = jsonObject.optString("uploadStatus");
                        dataItem.weight = jsonObject.optString("weight");
                        dataItem.warehouse = jsonObject.optString("warehouse");
                        dataItem.billCheckResult = jsonObject.optString("billCheckResult");
                        dataList.add(dataItem);

                    }
                    // setDataList runs only when fromList is present; without it, the bean's list
                    // is left as initially set.
                    baseBean.setDataList(dataList);

                }
            }


        }
        return baseBean;
    }

}
