package com.sohu.compass;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.sohu.compass.battery.BatteryReceiver;
import com.sohu.compass.log.LogPrint;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Holds the application context that the rest of the library reads, and answers questions about
 * the app and its process.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    private static Context sContext;
    private static String sProcessName;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * The main process is the one whose name is the package name. The name is asked for once,
     * since this runs on every activity callback.
     */
    public static boolean isMainProcess(Context context) {
        if (sProcessName == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        sProcessName = info.processName;
                    }
                }
            }
        }
        return context.getPackageName().equals(sProcessName);
    }

    public static void registerReceiver() {
        BatteryReceiver.register(sContext);
    }

    public static String getAppID() {
        return sContext.getPackageName();
    }

    /**
     * The app's versionName, or "" when it is unknown.
     */
    public static String getVersionName() {
        try {
            String versionName = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "getVersionName: " + e);
            return "";
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first non-loopback IPv4 address of the device, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "getLocalIpAddress: " + e);
        }
        return "";
    }
}
