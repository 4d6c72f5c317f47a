/*
 * Holds a numeric code and a text message and converts them to and from org.json objects, using
 * either the short keys "p1" and "p2" or the full keys "code" and "message". The toJSON and
 * ParseJSON overloads that take no flag use the short keys, so writer and reader must pick the
 * same key set. A zero code and an empty message are left out on write and come back as 0 and ""
 * on read.
 */
package com.sohu.compass.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResp implements Serializable {

    private int code;
    private String message;

    public void setCode(int value) {
        code = value;
    }

    public void setMessage(String value) {
        message = value;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Any JSONException from toJSON is swallowed here, so an empty string means conversion
        // failed.
        try {
            return this.toJSON();
        } catch (JSONException e) {
            return "";
        }
    }

    public String toJSON() throws JSONException {
        return this.toJSONObject(true).toString();
    }

    public String toJSON(boolean isShortKey) throws JSONException {
        return this.toJSONObject(isShortKey).toString();
    }

    public static CommonResp ParseJSON(String json) throws JSONException {
        return ParseFromObject(new JSONObject(json), true);
    }

    public static CommonResp ParseJSON(String json, boolean isShortKey) throws JSONException {
        return ParseFromObject(new JSONObject(json), isShortKey);
    }

    public static CommonResp ParseFromObject(JSONObject root, boolean isShortKey) throws JSONException {
        if (root == null) {
            return null;
        }
        CommonResp model = new CommonResp();
        model.code = root.optInt(isShortKey ? "p1" : "code");
        // A missing key yields "" rather than null, so a null message that was written out reads
        // back as "".
        model.message = root.optString(isShortKey ? "p2" : "message", "");
        return model;
    }

    public JSONObject toJSONObject(boolean isShortKey) throws JSONException {
        JSONObject root = new JSONObject();
        if (code != 0) {
            root.put(isShortKey ? "p1" : "code", code);
        }
        if (message != null && message.length() > 0) {
            root.put(isShortKey ? "p2" : "message", message);
        }
        return root;
    }

}
