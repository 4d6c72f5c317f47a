/*
 * Carries one flat record of identity, device, network, session, app, event and timing fields,
 * filled through plain setters and written out by toJson as a single JSON object. Unlike the
 * short-key models, it has no parse method and no key switching: each JSON key is spelled exactly
 * as its field name, and every key is written on each call whatever the field holds. Renaming a
 * field therefore leaves the output unchanged, but editing a key string in toJson changes it.
 */
package com.sohu.compass.model;

import org.json.JSONException;
import org.json.JSONStringer;

public class PassportItemModel {
    /**
     * String fields start as null and stay null until set, and toJson still writes their keys.
     */
    private String uid_sid;
    private String uid_uid;
    private String device_os;
    private String device_sim_number;
    private String network_signal;
    private String network_mnc;
    private String session_sessiontype;
    private String appmeta_appname;
    private String appmeta_appver;
    private String sdk_version;
    private String event;
    /**
     * event_duration and time_stamp are longs that default to 0, and toJson writes that 0 as a
     * number rather than omitting it.
     */
    private long event_duration;
    private String event_original;
    private long time_stamp;
    /**
     * An int, not a boolean, so toJson writes whatever number was set, and 0 when it was never
     * set.
     */
    private int is_passport;
    private String sohupass;
    private String ua;

    /**
     * Converts all fields to a JSON string in a fixed key order.
     *
     * @return json string, or "{}" if writing fails
     */
    public String toJson() {
        // A new JSONStringer is made on each call, so repeated calls do not share output.
        JSONStringer jo = new JSONStringer();
        try {
            // The object is opened and closed in one chain, and the order of the key calls here is
            // the order of the keys in the returned text.
            jo.object()
                    .key("uid_sid").value(uid_sid)
                    .key("uid_uid").value(uid_uid)
                    .key("device_os").value(device_os)
                    .key("device_sim_number").value(device_sim_number)
                    .key("network_signal").value(network_signal)
                    .key("network_mnc").value(network_mnc)
                    .key("session_sessiontype").value(session_sessiontype)
                    .key("appmeta_appname").value(appmeta_appname)
                    .key("appmeta_appver").value(appmeta_appver)
                    .key("sdk_version").value(sdk_version)
                    .key("event").value(event)
                    .key("event_duration").value(event_duration)
                    .key("event_original").value(event_original)
                    .key("time_stamp").value(time_stamp)
                    .key("is_passport").value(is_passport)
                    .key("sohupass").value(sohupass)
                    .key("ua").value(ua)
                    .endObject();
        } catch (JSONException e) {
            // The partial output is dropped and only the stack trace is reported; a normal result
            // always lists every key, so an empty object marks this failure path.
            e.printStackTrace();
            return "{}";
        }
        // Reached only after endObject, so the text is a complete object.
        return jo.toString();
    }

    /**
     * Getters return fields as stored, with no defaulting: null for unset strings and 0 for unset
     * numbers.
     */
    public String getUid_sid() {
        return uid_sid;
    }

    public void setUid_sid(String uid_sid) {
        this.uid_sid = uid_sid;
    }

    public String getUid_uid() {
        return uid_uid;
    }

    public void setUid_uid(String uid_uid) {
        this.uid_uid = uid_uid;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public String getDevice_sim_number() {
        return device_sim_number;
    }

    public void setDevice_sim_number(String device_sim_number) {
        this.device_sim_number = device_sim_number;
    }

    public String getNetwork_signal() {
        return network_signal;
    }

    public void setNetwork_signal(String network_signal) {
        this.network_signal = network_signal;
    }

    public String getNetwork_mnc() {
        return network_mnc;
    }

    public void setNetwork_mnc(String network_mnc) {
        this.network_mnc = network_mnc;
    }

    public String getSession_sessiontype() {
        return session_sessiontype;
    }

    public void setSession_sessiontype(String session_sessiontype) {
        this.session_sessiontype = session_sessiontype;
    }

    public String getAppmeta_appname() {
        return appmeta_appname;
    }

    public void setAppmeta_appname(String appmeta_appname) {
        this.appmeta_appname = appmeta_appname;
    }

    public String getAppmeta_appver() {
        return appmeta_appver;
    }

    public void setAppmeta_appver(String appmeta_appver) {
        this.appmeta_appver = appmeta_appver;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getEvent_duration() {
        return event_duration;
    }

    /**
     * Setters store values unchecked; null strings and negative numbers pass through to toJson as
     * given.
     */
    public void setEvent_duration(long event_duration) {
        this.event_duration = event_duration;
    }

    public String getEvent_original() {
        return event_original;
    }

    public void setEvent_original(String event_original) {
        this.event_original = event_original;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int getIs_passport() {
        return is_passport;
    }

    public void setIs_passport(int is_passport) {
        this.is_passport = is_passport;
    }

    public String getSohupass() {
        return sohupass;
    }

    public void setSohupass(String sohupass) {
        this.sohupass = sohupass;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
