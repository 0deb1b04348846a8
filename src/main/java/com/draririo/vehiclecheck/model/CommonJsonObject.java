/*
 * Wraps a server JSON reply and by default unwraps its envelope, keeping infocode and infotext
 * aside. The getters then read from "result" on the success code, from an empty object on the two
 * no-data codes, or from the whole envelope on any other code. The shorter constructors delegate
 * to the three-argument one, with interception on unless stated. The four-argument one repeats
 * that logic and can also take infotext from the unwrapped object.
 */
package com.draririo.vehiclecheck.model;

import com.draririo.vehiclecheck.commons.error.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json
 */
public class CommonJsonObject {
    private JSONObject jsonObject;
    private boolean canParse = true;
    private String infoCode, infoText;

    public boolean canParse() {
        return canParse;
    }

    public CommonJsonObject(String returnstr) throws JSONException {
        this(returnstr, null, true);
    }

    public CommonJsonObject(String returnstr, String requestId) throws JSONException {
        this(returnstr, requestId, true);
    }

    public CommonJsonObject(String returnstr, boolean isIntercept) throws JSONException {
        this(returnstr, null, isIntercept);
    }

    public CommonJsonObject(String returnstr, String requestId, boolean isIntercept) throws JSONException {
        try {
            jsonObject = new JSONObject(returnstr);
            if (isIntercept) {
                // getString throws if infocode is missing, so interception expects an envelope.
                // That failure surfaces as the rethrown JSONException below.
                infoCode = jsonObject.getString("infocode");
                if (jsonObject.has("infotext"))
                    infoText = jsonObject.getString("infotext");
                // Only the success code swaps in "result", which must exist as an object or a
                // JSONException follows.
                if (ErrorCode.parseInt(infoCode) == ErrorCode.EC_OK) {
                    jsonObject = jsonObject.getJSONObject("result");
                } else if (String.valueOf(ErrorCode.EC_SERVER_NODATA).equals(infoCode)
                        || "200111".equals(infoCode)) {
                    // The empty object makes has() false and every getter throw, while infoCode
                    // still tells the caller which case applied.
                    jsonObject = new JSONObject("{}");
                }
            }
        } catch (JSONException e) {
            // Only the message survives the rethrow; the original cause and stack are dropped.
            throw new JSONException(e.getMessage());
        }

    }

    public CommonJsonObject(String returnstr, String requestId, boolean isIntercept, boolean isPublish) throws
            JSONException {
        try {
            jsonObject = new JSONObject(returnstr);
            if (isIntercept) {
                infoCode = jsonObject.getString("infocode");
                if (jsonObject.has("infotext"))
                    infoText = jsonObject.getString("infotext");
                if (ErrorCode.parseInt(infoCode) == ErrorCode.EC_OK) {
                    jsonObject = jsonObject.getJSONObject("result");
                } else if (String.valueOf(ErrorCode.EC_SERVER_NODATA).equals(infoCode)
                        || "200111".equals(infoCode)) {
                    jsonObject = new JSONObject("{}");
                }
            }
            // Runs after unwrapping, so an infotext inside "result" replaces the envelope's one.
            // With interception off, it reads the top-level field instead.
            if (isPublish && jsonObject.has("infotext"))
                infoText = jsonObject.getString("infotext");
        } catch (JSONException e) {
            throw new JSONException("json格式出错: " + e.getMessage());
        }

    }

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public boolean has(String name) {
        return jsonObject.has(name);
    }

    public String getString(String json) throws JSONException {
        return jsonObject.getString(json);
    }

    public int getInt(String json) throws JSONException {
        return jsonObject.getInt(json);
    }

    public double getDouble(String json) throws JSONException {
        return jsonObject.getDouble(json);
    }

    public long getLong(String json) throws JSONException {
        return jsonObject.getLong(json);
    }

    public JSONArray getJSONArray(String json) throws JSONException {
        return jsonObject.getJSONArray(json);
    }

    public JSONObject getJSONObject(String json) throws JSONException {
        return jsonObject.getJSONObject(json);
    }
}
