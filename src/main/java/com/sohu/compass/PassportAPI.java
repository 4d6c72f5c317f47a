/*
 * Sends login-flow events as single encrypted POST requests. Each public method builds a
 * PassportItemModel with its session type. sendCommonEvent then adds device, network, app and
 * caller fields plus a timestamp, AES-encrypts the JSON and posts it. The methods synchronize on
 * the class because lastEvent and lastTimeStamp chain events: each event carries the previous
 * event name and the seconds since the previous send. init must run first, since it sets the
 * context and passport_version.
 */
package com.sohu.compass;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.CommonResp;
import com.sohu.compass.model.ErrorCode;
import com.sohu.compass.model.PassportItemModel;
import com.sohu.compass.net.NetUtils;
import com.sohu.compass.utils.DeviceUtils;
import com.sohu.compass.utils.EncriptUtils;

import org.json.JSONException;

public class PassportAPI {

    private static final String TAG = "PassportAPI";
    private static final String EVENT_URL = "https://events.example";

    /**
     * Set only by init; events sent before it carry null.
     */
    private static String passport_version;

    /**
     * Previous event name and send time; sendAppStartEvent resets both, so the next event reports
     * "ep" as its original.
     */
    private static String lastEvent;
    private static long lastTimeStamp = 0;

    public static synchronized void init(Context context, String uid_uid, String network_mnc, String sdk_version, int is_passport, String sohuPass, String ua) {
        AppUtil.init(context);
        passport_version = sdk_version;
        PassportItemModel passportItemModel = new PassportItemModel();
        passportItemModel.setSession_sessiontype("fp");
        // The boolean from sendCommonEvent is dropped here and in the other public methods, so
        // callers cannot tell whether the post succeeded.
        sendCommonEvent(passportItemModel, uid_uid, network_mnc, is_passport, sohuPass, ua);
    }

    public static synchronized void sendAppStartEvent(String uid_uid, String network_mnc, int is_passport, String sohuPass, String ua) {
        PassportItemModel passportItemModel = new PassportItemModel();
        passportItemModel.setSession_sessiontype("ep");
        lastEvent = "ep";
        lastTimeStamp = System.currentTimeMillis();
        sendCommonEvent(passportItemModel, uid_uid, network_mnc, is_passport, sohuPass, ua);
    }

    public static synchronized void sendPassportEvent(String uid_uid, String network_mnc, String event, int is_passport, String sohuPass, String ua) {
        PassportItemModel passportItemModel = new PassportItemModel();
        passportItemModel.setSession_sessiontype("event");
        // The previous name is taken before being replaced, so the first event after init carries
        // null.
        passportItemModel.setEvent_original(lastEvent);
        lastEvent = event;

        long timeStamp = System.currentTimeMillis();
        // Set only when a previous time exists and the gap is positive, in whole seconds: 3500 ms
        // gives 3, and a clock that moved back leaves it unset.
        if (lastTimeStamp > 0) {
            long duration = timeStamp - lastTimeStamp;
            if (duration > 0) {
                passportItemModel.setEvent_duration(duration / 1000);
            }
        }
        lastTimeStamp = timeStamp;

        passportItemModel.setEvent(event);
        sendCommonEvent(passportItemModel, uid_uid, network_mnc, is_passport, sohuPass, ua);
    }

    private static boolean sendCommonEvent(PassportItemModel passportItemModel, String uid_uid, String network_mnc, int is_passport, String sohuPass, String ua) {
        passportItemModel.setUid_uid(uid_uid);
        passportItemModel.setUid_sid(DeviceUtils.getDeviceId());
        passportItemModel.setDevice_os("android"); //系统
        passportItemModel.setDevice_sim_number(DeviceUtils.getSerialNum(AppUtil.getApplicationContext())); //设备号
        passportItemModel.setNetwork_signal(DeviceUtils.getNetworkType());
        passportItemModel.setNetwork_mnc(network_mnc);
        passportItemModel.setAppmeta_appver(AppUtil.getVersionName()); //app版本号
        passportItemModel.setSdk_version(passport_version);
        passportItemModel.setIs_passport(is_passport);
        passportItemModel.setSohupass(sohuPass);
        passportItemModel.setUa(ua);
        passportItemModel.setTime_stamp(System.currentTimeMillis());

        // The post runs on the caller's thread, under the class lock held by the public methods.
        String result = NetUtils.post(EVENT_URL, EncriptUtils.AESEncript(passportItemModel.toJson()));
        // Returns true only for a non-empty reply whose parsed code equals ErrorCode.OK; an empty
        // reply, a parse error or any other code gives false.
        if (!TextUtils.isEmpty(result)) {
            try {
                CommonResp commonResp = CommonResp.ParseJSON(result, false);
                if (commonResp != null && commonResp.getCode() == ErrorCode.OK.getNumber()) {
                    return true;
                }
            } catch (JSONException e) {
                LogPrint.Error_Print(TAG, "JSONException : " + e);
            }
        }
        return false;
    }

}
