/*
 * Links connectivity to AppEventUploadTask: register subscribes a new receiver to
 * CONNECTIVITY_ACTION broadcasts, and onReceive checks the active network each time one arrives.
 */
package com.sohu.compass.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sohu.compass.upload.AppEventUploadTask;

/**
 * Starts the upload schedule, with one run at once, when the device gets a connection, and stops
 * it when the connection is lost.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Connected means an active network exists and reports isConnected; a missing
     * ConnectivityManager counts as no connection.
     */
    public static boolean hasNetWorkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void register(Context context) {
        // Each call registers one more receiver, so calling register twice makes every broadcast
        // run onReceive twice.
        context.registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (hasNetWorkConnection(context)) {
            AppEventUploadTask.getInstance().startTask();
            AppEventUploadTask.getInstance().submitTask();
        } else {
            AppEventUploadTask.getInstance().stopTask();
        }
    }
}
