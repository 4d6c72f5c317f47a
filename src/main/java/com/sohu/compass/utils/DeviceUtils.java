package com.sohu.compass.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sohu.compass.AppUtil;
import com.sohu.compass.log.LogPrint;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Device facts read from the application context that AppUtil holds.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static final String DEVICE_ID = "compass_device_id";

    /**
     * This install's own id: made once, then kept in the default preferences.
     */
    public static synchronized String getDeviceId() {
        Context context = AppUtil.getApplicationContext();
        String deviceId = PreferenceUtil.getFromDefault(context, DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceUtil.setToDefault(context, DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * The SIM serial number, or "" without READ_PHONE_STATE or when the system refuses it.
     */
    public static String getSerialNum(Context context) {
        if (!AppUtil.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm.getSimSerialNumber();
            return serial != null ? serial : "";
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "getSerialNum: " + e);
            return "";
        }
    }

    /**
     * The active network's type name (WIFI, MOBILE), or "" with none.
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppUtil.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null ? info.getTypeName() : "";
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "getNetworkType: " + e);
            return "";
        }
    }

    /**
     * The screen resolution as WIDTHxHEIGHT in pixels.
     */
    public static String getScreenDensity() {
        DisplayMetrics dm = AppUtil.getApplicationContext().getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The wlan0 hardware address as aa:bb:cc:dd:ee:ff, or "" with none.
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan != null ? wlan.getHardwareAddress() : null;
            if (mac == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "getMacAddress: " + e);
            return "";
        }
    }
}
