/*
 * Tracks the battery level as a percentage and the charging state from ACTION_BATTERY_CHANGED
 * broadcasts. It keeps both in static volatile fields that any thread can read through the static
 * getters. register must be called with a context before the values change. Until the first
 * broadcast arrives, the getters return the undefined status and zero.
 */
package com.sohu.compass.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.sohu.compass.model.BatteryStatusType;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Volatile so that a thread reading through the getters sees the latest value written by
     * onReceive.
     */
    private static volatile BatteryStatusType batteryStatus = BatteryStatusType.UndefinedBatteryStatusType;
    private static volatile int percent=0;

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(new BatteryReceiver(), filter);
    }

    public static BatteryStatusType getBatteryStatus() {
        return batteryStatus;
    }

    public static int getPercent() {
        return percent;
    }

    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division truncates: level 45 with scale 50 gives 90, and level 1 with scale 3
        // gives 33. When the scale extra is absent, the default of 100 makes the level itself the
        // percentage.
        percent = level * 100 / scale;

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatus = BatteryStatusType.BatteryStatusCharging;
                break;

            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryStatus = BatteryStatusType.BatteryStatusDisCharging;
                break;

            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryStatus = BatteryStatusType.BatteryStatusNotCharging;
                break;

            case BatteryManager.BATTERY_STATUS_FULL:
                batteryStatus = BatteryStatusType.BatteryStatusFull;
                break;

            // Unrecognised states, including BATTERY_STATUS_UNKNOWN, leave the previously stored
            // status in place rather than resetting it.
            default:
                break;
        }
    }
}
