/*
 * Reads only returnCode and returnMsg from an upload reply into an UploadDataResultBean, ignoring
 * every other key, including returnData. A null or empty string returns a bean with neither set.
 */
package com.draririo.vehiclecheck.parser;

import android.text.TextUtils;

import com.draririo.vehiclecheck.model.UploadDataResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDataResultParser extends AbstractParser<UploadDataResultBean> {
    @Override
    public UploadDataResultBean parse(String str) throws JSONException {
        UploadDataResultBean baseBean = new UploadDataResultBean();
        if (!TextUtils.isEmpty(str)) {
            JSONObject dataObj = new JSONObject(str);
            // has() guards getString, which throws JSONException for a missing key.
            if (dataObj.has("returnCode")) {

                baseBean.setStatus(dataObj.getString("returnCode"));
            }

            if (dataObj.has("returnMsg")) {
                baseBean.setMsg(dataObj.getString("returnMsg"));
            }

        }
        return baseBean;
    }
}
