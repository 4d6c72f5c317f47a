package com.sohu.compass.net;

import com.sohu.compass.log.LogPrint;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the library's own payloads. The system property compass.server (for example
 * http://127.0.0.1:8765), when set, takes the place of the scheme, host and port of every URL.
 */
public class NetUtils {
    private static final String TAG = "NetUtils";
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Returns the reply's body, or null when the data is null, the call fails or the reply is
     * not a success.
     */
    public static String post(String url, String data) {
        if (data == null) {
            return null;
        }
        try {
            Request request = new Request.Builder()
                    .url(serverUrl(url))
                    .post(RequestBody.create(TEXT, data))
                    .build();
            try (Response response = CLIENT.newCall(request).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            }
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "post " + url + ": " + e);
            return null;
        }
    }

    private static HttpUrl serverUrl(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("compass.server");
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl serverUrl = HttpUrl.get(server);
        return httpUrl.newBuilder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .port(serverUrl.port())
                .build();
    }
}
