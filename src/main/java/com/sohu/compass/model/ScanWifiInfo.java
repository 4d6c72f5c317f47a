/*
 * Holds one scanned network entry, made of an id, a level and a name, and converts it to and from
 * org.json objects under the short keys p1 to p3 or the full keys id, level and name. The toJSON
 * and ParseJSON overloads without a flag use the short keys, so writer and reader must agree on
 * the key set.
 */
package com.sohu.compass.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanWifiInfo implements Serializable {

    private String id;
    private int level;
    private String name;

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public void setId(String value) {
        id = value;
    }

    public void setLevel(int value) {
        level = value;
    }

    public void setName(String value) {
        name = value;
    }

    @Override
    public String toString() {
        // Swallows JSONException, so an empty string means conversion failed.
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

    public static ScanWifiInfo ParseJSON(String json) throws JSONException {
        return ParseFromObject(new JSONObject(json), true);
    }

    public static ScanWifiInfo ParseJSON(String json, boolean isShortKey) throws JSONException {
        return ParseFromObject(new JSONObject(json), isShortKey);
    }

    public static ScanWifiInfo ParseFromObject(JSONObject root, boolean isShortKey) throws JSONException {
        if (root == null) {
            return null;
        }
        ScanWifiInfo model = new ScanWifiInfo();
        model.id = root.optString(isShortKey ? "p1" : "id", "");
        // optInt returns 0 when the level is absent, so a level of 0, which toJSONObject omits,
        // reads back unchanged.
        model.level = root.optInt(isShortKey ? "p2" : "level");
        model.name = root.optString(isShortKey ? "p3" : "name", "");
        return model;
    }

    public JSONObject toJSONObject(boolean isShortKey) throws JSONException {
        JSONObject root = new JSONObject();
        // Empty and null ids are both omitted, and both read back as "".
        if (id != null && id.length() > 0) {
            root.put(isShortKey ? "p1" : "id", id);
        }
        // Only a level of exactly 0 is dropped; negative levels are still written as given.
        if (level != 0) {
            root.put(isShortKey ? "p2" : "level", level);
        }
        if (name != null && name.length() > 0) {
            root.put(isShortKey ? "p3" : "name", name);
        }
        return root;
    }

}
