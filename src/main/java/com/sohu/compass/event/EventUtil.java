/*
 * Completes records just before they are stored: SaveEventTask runs every record of a batch
 * through updateEvent on its writer thread, then inserts the batch. Strings are filled only when
 * empty, numbers only when zero, and booleans only when their *_visible flag is false, after which
 * the flag is set so a second pass leaves them alone. Values come from DeviceUtils, AppUtil,
 * Build, the EventRecordAPI singleton's user context, BatteryReceiver, the sensor singleton and
 * WifiUtils, in that order.
 */
package com.sohu.compass.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sohu.compass.AppUtil;
import com.sohu.compass.battery.BatteryReceiver;
import com.sohu.compass.model.BatteryStatusType;
import com.sohu.compass.model.EventActionType;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.sensor.SensorDataEvent;
import com.sohu.compass.utils.DeviceUtils;
import com.sohu.compass.utils.LocationUtil;
import com.sohu.compass.utils.WifiUtils;

/**
 * Fills a record with what the library itself knows of the device, the app and the user. A field
 * that the caller has already set keeps its value.
 */
public class EventUtil {
    private static final String SDK_VERSION = "2.6.4";

    public static void updateEvent(RecordItemElem item) {
        // AppUtil.init must have run before this, since getSerialNum and WifiUtils receive this
        // context and getSerialNum calls methods on it.
        Context context = AppUtil.getApplicationContext();
        EventRecordAPI api = EventRecordAPI.getInstance();

        // getDeviceId makes a UUID once and keeps it in preferences, so all records of one install
        // share the same uid_sid.
        if (TextUtils.isEmpty(item.getUid_sid())) item.setUid_sid(DeviceUtils.getDeviceId());
        if (TextUtils.isEmpty(item.getUid_mac())) item.setUid_mac(DeviceUtils.getMacAddress());
        if (TextUtils.isEmpty(item.getDevice_sim_number())) item.setDevice_sim_number(DeviceUtils.getSerialNum(context));
        if (TextUtils.isEmpty(item.getNetwork_signal())) item.setNetwork_signal(DeviceUtils.getNetworkType());
        if (TextUtils.isEmpty(item.getDevice_resolution())) item.setDevice_resolution(DeviceUtils.getScreenDensity());

        if (TextUtils.isEmpty(item.getAppmeta_appbundlename())) item.setAppmeta_appbundlename(AppUtil.getAppID());
        if (TextUtils.isEmpty(item.getAppmeta_appver())) item.setAppmeta_appver(AppUtil.getVersionName());
        if (TextUtils.isEmpty(item.getNetwork_ip())) item.setNetwork_ip(AppUtil.getLocalIpAddress());

        if (TextUtils.isEmpty(item.getDevice_os())) item.setDevice_os("android");
        // The OS version is the API level as text, for example "28", not the release name.
        if (TextUtils.isEmpty(item.getDevice_os_ver())) item.setDevice_os_ver(Integer.toString(Build.VERSION.SDK_INT));
        if (TextUtils.isEmpty(item.getDevice_brand())) item.setDevice_brand(Build.BRAND);
        if (TextUtils.isEmpty(item.getDevice_model())) item.setDevice_model(Build.MODEL);
        if (TextUtils.isEmpty(item.getSdk_version())) item.setSdk_version(SDK_VERSION);

        if (TextUtils.isEmpty(item.getUid_uid())) item.setUid_uid(api.getDeviceId());
        if (TextUtils.isEmpty(item.getAppmeta_channel())) item.setAppmeta_channel(api.getChannel());
        if (TextUtils.isEmpty(item.getAppmeta_appname())) item.setAppmeta_appname(api.getAppName());
        if (TextUtils.isEmpty(item.getUid_phone_number())) item.setUid_phone_number(api.getUidPhoneNumber());
        // A boolean has no empty value, so the flag records whether the caller chose it; a caller
        // that sets uid_login without setting the flag gets it replaced by api.isUidLogin.
        if (!item.isUid_login_visible()) {
            item.setUid_login(api.isUidLogin());
            item.setUid_login_visible(true);
        }
        // When the API holds no location, the geo fields stay as the caller left them.
        LocationUtil.LocationInfo location = api.getLocationInfo();
        if (location != null) {
            if (TextUtils.isEmpty(item.getGeoinfo_city())) item.setGeoinfo_city(location.getCity());
            if (TextUtils.isEmpty(item.getGeoinfo_country())) item.setGeoinfo_country(location.getCountry());
            // A coordinate of exactly 0 counts as unset, so a record given 0.0 receives the stored
            // value, such as 116.4.
            if (item.getGeoinfo_longitude() == 0) item.setGeoinfo_longitude(location.getLongitude());
            if (item.getGeoinfo_latitude() == 0) item.setGeoinfo_latitude(location.getLatitude());
        }

        // A battery percent of 0 is likewise treated as unset.
        if (item.getDevice_batterypercent() == 0) item.setDevice_batterypercent(BatteryReceiver.getPercent());
        if (!item.isDevice_is_charge_visible()) {
            BatteryStatusType status = BatteryReceiver.getBatteryStatus();
            // Charging and full both count as charging; any other status gives false.
            item.setDevice_is_charge(status == BatteryStatusType.BatteryStatusCharging
                    || status == BatteryStatusType.BatteryStatusFull);
            item.setDevice_is_charge_visible(true);
        }
        if (!item.isDevice_shake_visible()) {
            item.setDevice_shake(SensorDataEvent.getInstance().isSensorDataChange());
            item.setDevice_shake_visible(true);
        }

        WifiUtils.CurrentWifiInfo wifi = WifiUtils.getCurrentWifiInfo(context);
        if (wifi != null) {
            if (TextUtils.isEmpty(item.getWifi_curname())) item.setWifi_curname(wifi.getWifi_curname());
            if (TextUtils.isEmpty(item.getWifi_curmac())) item.setWifi_curmac(wifi.getWifi_curmac());
        }
        // A scan waits up to 2 s, so only setup events carry the list.
        if (item.getServer_action() == EventActionType.setup && TextUtils.isEmpty(item.getWifi_wifilist())) {
            item.setWifi_wifilist(WifiUtils.scanWifiList(context));
        }
    }
}
