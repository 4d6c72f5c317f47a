/*
 * Records one routing entry, with the text fields filter, group, routing, edge and original and
 * the numeric fields duration, step and timestamp, and converts it to and from org.json objects.
 * The short keys p1 to p8 follow the field order used in the parse and write methods, while the
 * full keys match the field names; toJSON() and ParseJSON(String) default to the short keys.
 * Writing skips empty strings and zero numbers, and reading fills absent keys with "" or 0, so a
 * round trip turns null strings into "" and leaves every other value unchanged.
 */
package com.sohu.compass.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoutingStack implements Serializable {

    private String filter;
    private String group;
    private String routing;
    private long duration;
    private String edge;
    private String original;
    private int step;
    private long timestamp;

    public String getFilter() {
        return filter;
    }

    public String getGroup() {
        return group;
    }

    public String getRouting() {
        return routing;
    }

    public long getDuration() {
        return duration;
    }

    public String getEdge() {
        return edge;
    }

    public String getOriginal() {
        return original;
    }

    public int getStep() {
        return step;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setFilter(String value) {
        filter = value;
    }

    public void setGroup(String value) {
        group = value;
    }

    public void setRouting(String value) {
        routing = value;
    }

    public void setDuration(long value) {
        duration = value;
    }

    public void setEdge(String value) {
        edge = value;
    }

    public void setOriginal(String value) {
        original = value;
    }

    public void setStep(int value) {
        step = value;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    @Override
    public String toString() {
        // JSONException is caught here, so an empty string signals a failed conversion, unlike an
        // object with no fields set, which prints as "{}".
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

    public static RoutingStack ParseJSON(String json) throws JSONException {
        // Malformed text makes the JSONObject constructor throw JSONException before any field is
        // read.
        return ParseFromObject(new JSONObject(json), true);
    }

    public static RoutingStack ParseJSON(String json, boolean isShortKey) throws JSONException {
        return ParseFromObject(new JSONObject(json), isShortKey);
    }

    public static RoutingStack ParseFromObject(JSONObject root, boolean isShortKey) throws JSONException {
        if (root == null) {
            return null;
        }
        RoutingStack model = new RoutingStack();
        // With isShortKey true, {"p3":"home","p7":2} gives routing "home" and step 2, and "" or 0
        // for the other six fields.
        model.filter = root.optString(isShortKey ? "p1" : "filter", "");
        model.group = root.optString(isShortKey ? "p2" : "group", "");
        model.routing = root.optString(isShortKey ? "p3" : "routing", "");
        // optLong and optInt give 0 for a missing or non-numeric value, so a bad number is read as
        // 0 without any error.
        model.duration = root.optLong(isShortKey ? "p4" : "duration");
        model.edge = root.optString(isShortKey ? "p5" : "edge", "");
        model.original = root.optString(isShortKey ? "p6" : "original", "");
        model.step = root.optInt(isShortKey ? "p7" : "step");
        model.timestamp = root.optLong(isShortKey ? "p8" : "timestamp");
        return model;
    }

    public JSONObject toJSONObject(boolean isShortKey) throws JSONException {
        JSONObject root = new JSONObject();
        if (filter != null && filter.length() > 0) {
            root.put(isShortKey ? "p1" : "filter", filter);
        }
        if (group != null && group.length() > 0) {
            root.put(isShortKey ? "p2" : "group", group);
        }
        if (routing != null && routing.length() > 0) {
            root.put(isShortKey ? "p3" : "routing", routing);
        }
        // Zero counts as unset, so a real duration, step or timestamp of 0 is never written and
        // reads back the same as an absent one.
        if (duration != 0) {
            root.put(isShortKey ? "p4" : "duration", duration);
        }
        if (edge != null && edge.length() > 0) {
            root.put(isShortKey ? "p5" : "edge", edge);
        }
        if (original != null && original.length() > 0) {
            root.put(isShortKey ? "p6" : "original", original);
        }
        if (step != 0) {
            root.put(isShortKey ? "p7" : "step", step);
        }
        if (timestamp != 0) {
            root.put(isShortKey ? "p8" : "timestamp", timestamp);
        }
        return root;
    }

}
