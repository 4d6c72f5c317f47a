/*
 * Reads Wi-Fi data through WifiManager: the SSID and BSSID of the connected access point, and a
 * "|"-joined list of nearby network names. scanWifiList registers a ScanWifiReceiver, starts a
 * scan and waits on a lock object shared with that receiver until its notifyAll or a timeout. It
 * then reads the scan results, keeps those at or above -85, sorts them strongest first with
 * WifiComparator and keeps at most ten. Exceptions in the public methods are caught and turned
 * into null.
 */
package com.sohu.compass.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.sohu.compass.AppUtil;
import com.sohu.compass.model.ScanWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiUtils {
    /**
     * Holder for the connected network's SSID and BSSID, copied as WifiInfo returns them.
     */
    public static class CurrentWifiInfo {
        private String wifi_curname;
        private String wifi_curmac;

        public String getWifi_curname() {
            return wifi_curname;
        }

        public void setWifi_curname(String wifi_curname) {
            this.wifi_curname = wifi_curname;
        }

        public String getWifi_curmac() {
            return wifi_curmac;
        }

        public void setWifi_curmac(String wifi_curmac) {
            this.wifi_curmac = wifi_curmac;
        }
    }

    /**
     * Returns null when ACCESS_WIFI_STATE is not granted, Wi-Fi is disabled, there is no
     * connection info or BSSID, or a call throws.
     */
    public static CurrentWifiInfo getCurrentWifiInfo(Context context) {
        try {
            if (!AppUtil.checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                return null;
            }

            CurrentWifiInfo ret = null;

            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm.isWifiEnabled()) {
                WifiInfo wf = wm.getConnectionInfo();
                // A null BSSID is treated as no usable connection, so no holder is created.
                if (wf != null && wf.getBSSID() != null) {
                    ret = new CurrentWifiInfo();
                    try {
                        ret.setWifi_curname(wf.getSSID());
                        ret.setWifi_curmac(wf.getBSSID());
                    } catch (Exception e) {
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    public static String scanWifiList(final Context ctx) {
        try {
            if (!AppUtil.checkPermission(ctx, "android.permission.ACCESS_WIFI_STATE")) {
                return null;
            }

            final WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
            // Scanning goes ahead if Wi-Fi is on, or from API 18 when the system allows scans
            // while Wi-Fi is off.
            if (wm.isWifiEnabled() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && wm.isScanAlwaysAvailable())) {
                // Without CHANGE_WIFI_STATE no new scan is started, and whatever results the
                // system already holds are read below.
                if (AppUtil.checkPermission(ctx, "android.permission.CHANGE_WIFI_STATE")) {
                    try {
                        // This thread waits on this object and the receiver's onReceive calls
                        // notifyAll on it.
                        final Object lock = new Object();

                        IntentFilter filter = new IntentFilter();
                        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

                        ScanWifiReceiver receiver = new ScanWifiReceiver(lock, ctx);
                        // Registered before startScan so the results broadcast cannot arrive
                        // before anyone listens.
                        ctx.registerReceiver(receiver, filter);

                        wm.startScan();

                        // Wait up to 2 seconds for the scan results broadcast
                        synchronized (lock) {
                            lock.wait(2000L);
                        }
                        // With no results in time the receiver is still registered. If onReceive has
                        // unregistered it already, this throws into the catch below.
                        ctx.unregisterReceiver(receiver);
                    } catch (Exception ex) {
                    }
                }

                // Read whether or not the broadcast came in time, so these may be results of an
                // earlier scan.
                List<ScanResult> list = wm.getScanResults();
                if (list == null) {
                    return null;
                }
                ArrayList<ScanWifiInfo> wifiList = new ArrayList<>();
                for (ScanResult si : list) {
                    // Signal filter: a level of -80 is kept, -90 is dropped.
                    if (si.level >= -85) {
                        ScanWifiInfo scanInfo = new ScanWifiInfo();
                        try {
                            scanInfo.setId(si.BSSID);
                            scanInfo.setName(si.SSID);
                            scanInfo.setLevel(si.level);

                            wifiList.add(scanInfo);
                        } catch (Exception e) {
                        }
                    }
                }

                // Keeps at most ten entries, strongest first; 14 qualifying networks yield the ten
                // highest levels.
                ScanWifiInfo[] arr = wifiListToArray(wifiList, 10);

                return getWifiNameList(arr);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sorts the caller's list in place by descending level, then copies its first min(size,
     * arrayLength) items; size 3 with arrayLength 10 gives a 3-element array. Returns null if
     * anything throws.
     */
    public static ScanWifiInfo[] wifiListToArray(ArrayList<ScanWifiInfo> wifiList, int arrayLength) {
        try {
            Collections.sort(wifiList, new WifiComparator());

            arrayLength = wifiList.size() < arrayLength ? wifiList.size() : arrayLength;
            ScanWifiInfo[] arr = new ScanWifiInfo[arrayLength];
            return wifiList.subList(0, arrayLength).toArray(arr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One-shot listener for the scan-results broadcast that wakes the waiting scanWifiList thread
     * and removes itself.
     */
    static final class ScanWifiReceiver extends BroadcastReceiver {
        ScanWifiReceiver(Object lock, Context ctx) {
            mLock = lock;
            mContext = ctx;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                synchronized (mLock) {
                    try {
                        // notifyAll requires holding the monitor, hence the synchronized block
                        // around it.
                        mLock.notifyAll();
                    } catch (Exception exception) {
                    } finally {
                        // In finally so the receiver is removed even if notifying throws.
                        mContext.unregisterReceiver(this);
                    }
                }
            } catch (Exception e) {
            }
        }

        private Object mLock;
        private Context mContext;
    }

    static final class WifiComparator implements java.util.Comparator<ScanWifiInfo> {
        public int compare(ScanWifiInfo lhs, ScanWifiInfo rhs) {
            try {
                // Orders by descending level: lhs -50 and rhs -70 give -20, so lhs sorts first.
                return rhs.getLevel() - lhs.getLevel();
            } catch (Exception e) {
                return 0;
            }
        }

    }

    /**
     * Joins names with "|" and no trailing separator: names A, B, C give "A|B|C"; an empty array
     * gives an empty string.
     */
    private static String getWifiNameList(ScanWifiInfo[] arr) {
        if (arr == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            ScanWifiInfo info = arr[i];
            builder.append(info.getName());
            if (i != arr.length - 1) {
                builder.append("|");
            }
        }

        return builder.toString();
    }
}
