/*
 * Checks HTTP recording through the OkHttp hook and its interceptors. Error responses, failures
 * and slow calls go straight to the event table. Fast successes go to temp_event until
 * MoveEventTask merges them into one row with a count. Connect failures get codes by exception
 * type, and exchanges that break off are recorded once with code 1005.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sohu.compass.database.DbHelper;
import com.sohu.compass.event.EventRecordAPI;
import com.sohu.compass.event.MoveEventTask;
import com.sohu.compass.hook.OkHttpHook;
import com.sohu.compass.intercept.RecordHttpConnectFail;
import com.sohu.compass.model.RecordItemElem;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public class HttpRecordTest extends CompassTestBase {

    /**
     * Retries are off, so each failing request is attempted and recorded once. The hook adds the
     * library's interceptors to the builder before it is built.
     */
    private OkHttpClient hookedClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(false);
        OkHttpHook.hookOkHttpInit(builder);
        return builder.build();
    }

    private static String get(OkHttpClient client, String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // Reading the whole body is what lets a body that breaks off mid-read surface as an
            // IOException.
            return response.body().string();
        }
    }

    /**
     * Passes only if the call throws an IOException; any response, even a 404, fails the test.
     */
    private static void getFailing(OkHttpClient client, String url) {
        try {
            get(client, url);
            fail("expected " + url + " to fail");
        } catch (IOException expected) {
        }
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * The library is expected to store requestinfo_url as a colon, the port and the path, without
     * scheme or host. For port 8080 and /fast that is ":8080/fast".
     */
    private String recordedUrl(String path) {
        return ":" + server.getPort() + path;
    }

    @Test
    public void hookedClientStoresFailuresInEventAndMergesFastCallsFromTempEvent() throws Exception {
        initCompass();
        Thread.sleep(1500); // past the move schedule's first run, so only the run below merges
        Compass.enableRecordHttp(true);
        responses.put("/missing", new MockResponse().setResponseCode(404));
        OkHttpClient client = hookedClient();

        // A later network interceptor that copies the body first, as a body logger does.
        OkHttpClient copying = client.newBuilder().addNetworkInterceptor(chain -> {
            chain.request().body().writeTo(new Buffer());
            return chain.proceed(chain.request());
        }).build();
        RequestBody hello = RequestBody.create(MediaType.get("text/plain"), "hello");
        try (Response response = copying.newCall(new Request.Builder().url(url("/put")).put(hello).build()).execute()) {
            assertEquals("ok", response.body().string());
        }
        // The server must get the five bytes intact, even though the body was written once for the
        // copy and again for the send.
        assertEquals("hello", server.takeRequest().getBody().readUtf8());

        get(client, url("/fast"));
        get(client, url("/fast"));
        get(client, url("/missing"));
        // The .invalid domain never resolves, so this failure is stored with code 1002 and the
        // host as its domain.
        getFailing(client, "http://unknown-host.invalid/");

        JSONObject notFound = awaitRow("event", "requestinfo_code", "404");
        assertEquals(recordedUrl("/missing"), notFound.getString("requestinfo_url"));
        assertEquals("net", notFound.getString("server_action"));
        assertEquals("unknown-host.invalid", awaitRow("event", "requestinfo_code", "1002").getString("requestinfo_domain"));
        // The two fast 200 calls stay as separate temp_event rows until the move task runs.
        await(() -> count("temp_event", "requestinfo_url", recordedUrl("/fast")) == 2);

        // Running the move task directly merges both /fast rows into one event row with count 2
        // and empties temp_event. The merged row also gains channel and charging fields.
        MoveEventTask.getInstance().run();
        JSONObject merged = awaitRow("event", "requestinfo_url", recordedUrl("/fast"));
        assertEquals(2, merged.getInt("requestinfo_count"));
        assertEquals(200, merged.getInt("requestinfo_code"));
        assertEquals(CHANNEL, merged.getString("appmeta_channel"));
        assertTrue(merged.has("device_is_charge"));
        assertTrue(DbHelper.getInstance().getAllEvents("temp_event").isEmpty());
        // requestinfo_reqsize counts the five bytes of "hello".
        assertEquals(5, awaitRow("event", "requestinfo_url", recordedUrl("/put")).getInt("requestinfo_reqsize"));
    }

    @Test
    public void connectFailuresAreRecordedOnceWithTheirCodes() throws Exception {
        initCompass();
        Compass.enableRecordHttp(true);
        // Each entry holds a path, the exception thrown before any request leaves, and the
        // expected code. An IOException whose message is not Canceled gets no code at all.
        Object[][] failures = {
                {"/canceled", new IOException("Canceled"), "1001"},
                {"/interrupted", new InterruptedIOException("interrupted"), "1001"},
                {"/dns", new UnknownHostException("dns"), "1002"},
                {"/timeout", new SocketTimeoutException("timeout"), "1003"},
                {"/socket", new SocketException("reset"), "1003"},
                {"/ssl", new SSLException("handshake"), "1004"},
                {"/other", new IOException("other"), ""}};
        for (final Object[] failure : failures) {
            // RecordHttpConnectFail sits in front of an interceptor that throws, so each failure
            // reaches the recorder without any network traffic.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RecordHttpConnectFail())
                    .addInterceptor(chain -> {
                        throw (IOException) failure[1];
                    }).build();
            getFailing(client, url((String) failure[0]));
        }
        for (Object[] failure : failures) {
            JSONObject row = awaitRow("event", "requestinfo_url", recordedUrl((String) failure[0]));
            // The path serves as the assertion message, naming the case that broke.
            assertEquals((String) failure[0], failure[2], row.optString("requestinfo_code"));
        }

        // RecordHttpSession records a failed exchange and marks it; the outer interceptor keeps quiet.
        responses.put("/cut", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        // The server drops the connection right after reading the request.
        getFailing(hookedClient(), url("/cut"));
        assertEquals("1005", awaitRow("event", "requestinfo_url", recordedUrl("/cut")).getString("requestinfo_code"));

        // A body that breaks off mid-read is recorded as 1005, not with its HTTP status.
        responses.put("/broken", new MockResponse().setBody(new String(new char[4096]).replace('\0', 'x'))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // With 4096 bytes, the body is long enough to break off while the client is still reading
        // it.
        getFailing(hookedClient(), url("/broken"));
        assertEquals("1005", awaitRow("event", "requestinfo_url", recordedUrl("/broken")).getString("requestinfo_code"));

        // One row each shows that the inner and outer interceptors did not both record the same
        // failure.
        assertEquals(1, count("event", "requestinfo_url", recordedUrl("/cut")));
        assertEquals(1, count("event", "requestinfo_url", recordedUrl("/broken")));
    }

    @Test
    public void fastSuccessesGoToTempEventUnderTheTimeLimit() throws Exception {
        initCompass();
        // Records are fed to the API directly, without HTTP, to test only the table choice.
        EventRecordAPI api = EventRecordAPI.getInstance();
        // Each entry is url, code, time in ms and expected table. Under the default limit, 999 ms
        // goes to temp_event and 1000 ms to event; code 399 counts as a success, while 400 does
        // not.
        Object[][] calls = {{"/fast", 200, 999L, "temp_event"}, {"/slow", 200, 1000L, "event"},
                {"/redirect", 399, 10L, "temp_event"}, {"/bad", 400, 10L, "event"}};
        // With recording off, /off is dropped from both tables.
        api.setEnableRecordHttp(false);
        api.recordAppHttp(http("/off", 200, 10));
        api.setEnableRecordHttp(true);
        for (Object[] call : calls) {
            api.recordAppHttp(http((String) call[0], (Integer) call[1], (Long) call[2]));
        }
        // Raising the limit to 5000 ms sends a 1000 ms success to temp_event.
        Compass.setHttpTimeLimit(5000);
        api.recordAppHttp(http("/slow-under-new-limit", 200, 1000));

        for (Object[] call : calls) {
            awaitRow((String) call[3], "requestinfo_url", (String) call[0]);
        }
        awaitRow("temp_event", "requestinfo_url", "/slow-under-new-limit");
        assertEquals(0, count("event", "requestinfo_url", "/off") + count("temp_event", "requestinfo_url", "/off"));
        // A fast success is not also written to event.
        assertFalse(count("event", "requestinfo_url", "/fast") > 0);
    }

    /**
     * Builds a bare record holding only url, code and time.
     */
    private static RecordItemElem http(String url, int code, long time) {
        RecordItemElem item = new RecordItemElem();
        item.setRequestinfo_url(url);
        item.setRequestinfo_code(code);
        item.setRequestinfo_time(time);
        return item;
    }
}
