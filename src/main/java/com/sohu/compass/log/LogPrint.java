/*
 * Static log front end for the library: each print method forwards to android.util.Log only while
 * the public DEBUG flag is true, so all output is off by default.
 */
package com.sohu.compass.log;

import android.util.Log;

/**
 * Writes to android.util.Log only while DEBUG is on (Compass.enableLog).
 */
public class LogPrint {
    private static final String TAG = "Compass";

    public static boolean DEBUG = false;

    public static void Info_Print(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void Debug_Print(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * Overloads without a tag log under "Compass".
     */
    public static void Debug_Print(String msg) {
        Debug_Print(TAG, msg);
    }

    public static void Error_Print(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void Error_Print(String msg) {
        Error_Print(TAG, msg);
    }
}
