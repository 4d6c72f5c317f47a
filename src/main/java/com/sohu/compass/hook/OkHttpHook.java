/*
 * Adds a connection-failure interceptor and a session-recording network interceptor to a given
 * OkHttpClient.Builder; any other object, null included, is ignored.
 */
package com.sohu.compass.hook;

import com.sohu.compass.intercept.RecordHttpConnectFail;
import com.sohu.compass.intercept.RecordHttpSession;
import com.sohu.compass.log.LogPrint;

import okhttp3.OkHttpClient;

/**
 * 对okhttp进行hook，入参为OkHttpClient.Builder的实例
 */
public final class OkHttpHook {
    public static void hookOkHttpInit(Object okHttpBuild) {

        if (okHttpBuild instanceof OkHttpClient.Builder) {
            ((OkHttpClient.Builder) okHttpBuild).addInterceptor(new RecordHttpConnectFail())
                    .addNetworkInterceptor(new RecordHttpSession());
            // This log line is written only when the builder was actually changed.
            LogPrint.Debug_Print("OkHttpClient hook ok");
        }
    }
}
