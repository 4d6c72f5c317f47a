/*
 * Before each test, the library's static singletons are nulled through reflection, closing open
 * database helpers first. The fixture then resets the start type and starts a MockWebServer whose
 * dispatcher decrypts every POST into JSON records collected in posts. After each test it restores
 * the ActivityThread instrumentation and the default uncaught-exception handler as they were,
 * stops the upload and move executors, and shuts the server down. Helpers read table rows and
 * posted records, and poll for them for about five seconds, since the library writes on its own
 * threads.
 */
package com.sohu.compass;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sohu.compass.crash.CrashHandler;
import com.sohu.compass.database.DbHelper;
import com.sohu.compass.event.EventRecordAPI;
import com.sohu.compass.event.MoveEventTask;
import com.sohu.compass.route.RoutingEventAPI;
import com.sohu.compass.sensor.SensorDataEvent;
import com.sohu.compass.upload.AppEventUploadTask;
import com.sohu.compass.utils.EncriptUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each test gets fresh library singletons, a mock stats server that compass.server points at,
 * and no network until a test connects one, so no upload runs unless the test asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CompassTestBase {
    /**
     * Passed to Compass.init by initCompass; subclasses compare stored and posted records against
     * them.
     */
    protected static final String CHANNEL = "test-channel";
    protected static final String DEVICE_ID = "device-1";
    protected static final String APP_NAME = "TestApp";

    protected Application app;
    protected MockWebServer server;
    /** Every record posted to the server, decrypted, with the request path under "path". */
    protected final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    /**
     * Body sent back for every POST; it is volatile because the server's thread reads it.
     */
    protected volatile String reply = "{\"code\":1}";
    /** Answers to other requests by path; any other path gets 200 "ok". */
    protected final Map<String, MockResponse> responses = new ConcurrentHashMap<>();

    /**
     * Instrumentation found on ActivityThread before the test, put back in tearDownCompass so a
     * replacement made during one test does not reach the next.
     */
    private Object instrumentation;
    /**
     * Saved for the same reason, since CrashHandler and the tests install their own default
     * handlers.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUpCompass() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each pair names a class and one of its static fields. Together they cover the singletons
        // and the PassportAPI state that would otherwise carry from one test to the next in the
        // same JVM.
        for (Object[] singleton : new Object[][]{{EventRecordAPI.class, "instance"}, {DbHelper.class, "instance"},
                {DbHelper.class, "crashInstance"}, {AppEventUploadTask.class, "instance"}, {MoveEventTask.class, "instance"},
                {RoutingEventAPI.class, "instance"}, {CrashHandler.class, "instance"}, {SensorDataEvent.class, "instance"},
                {PassportAPI.class, "lastEvent"}, {PassportAPI.class, "lastTimeStamp"}}) {
            Field field = field((Class<?>) singleton[0], (String) singleton[1]);
            // Helpers are closed before being dropped, so their connections do not stay open on
            // the files the next test reopens.
            if (field.get(null) instanceof DbHelper) {
                ((DbHelper) field.get(null)).close();
            }
            // Long fields cannot take null, so they are reset to 0; all other fields get null.
            field.set(null, field.getType() == long.class ? (Object) 0L : null);
        }
        AppUtil.init(app);
        AppStartType.reset();
        setNetwork(false);
        // Read after AppUtil.init and before any test code runs.
        instrumentation = activityThreadInstrumentation().get(activityThread());
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests other than POST, such as the hooked client's calls in HttpRecordTest,
                // are answered from responses by path.
                if (!"POST".equals(request.getMethod())) {
                    MockResponse response = responses.get(request.getPath());
                    return response != null ? response : new MockResponse().setBody("ok");
                }
                try {
                    // Each POST body is Base64 of encrypted text holding one JSON record per line.
                    // Each record is tagged with the request path, so tests can check which
                    // endpoint got it.
                    for (String line : decrypt(request.getBody().readUtf8()).split("\n")) {
                        posts.add(new JSONObject(line).put("path", request.getPath()));
                    }
                } catch (Exception e) {
                    // Decryption or parse failures are rethrown instead of dropped, so a malformed
                    // post is not just quietly missing from posts.
                    throw new AssertionError(e);
                }
                return new MockResponse().setBody(reply);
            }
        });
        server.start();
        // Points the library at the mock server. Individual tests may override this, and
        // tearDownCompass clears it.
        System.setProperty("compass.server", server.url("/").toString());
    }

    @After
    public void tearDownCompass() throws Exception {
        activityThreadInstrumentation().set(activityThread(), instrumentation);
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        // The upload and move tasks each own a scheduled executor that would keep running into the
        // next test. A task never created, or one without an executor, is skipped.
        for (Class<?> task : new Class<?>[]{AppEventUploadTask.class, MoveEventTask.class}) {
            Object instance = field(task, "instance").get(null);
            Object executor = instance == null ? null : field(task, "mScheduledExecutorService").get(instance);
            if (executor != null) {
                ((ExecutorService) executor).shutdownNow();
            }
        }
        System.clearProperty("compass.server");
        server.shutdown();
    }

    /** Starts the library as an app does, and waits until its start-up thread is done. */
    protected void initCompass() throws Exception {
        Compass.init(app, CHANNEL, DEVICE_ID, APP_NAME);
        // Start-up finishes on another thread. This waits until CrashHandler is the default
        // handler and the setup row is stored, both done by start-up.
        await(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler
                && !rows(DbHelper.getInstance(), "event", "server_action", "setup").isEmpty());
    }

    /**
     * Sets the shadow ConnectivityManager's active network: a connected Wi-Fi NetworkInfo, or none
     * when connected is false.
     */
    protected void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** The rows of a table whose field key has the value, oldest first; all rows when key is null. */
    protected static List<JSONObject> rows(DbHelper db, String table, String key, String value) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (String row : db.getAllEvents(table)) {
            JSONObject json = new JSONObject(row);
            // Whenever key is non-null, value must also be non-null, because value.equals is
            // called on it.
            if (key == null || value.equals(json.optString(key))) {
                rows.add(json);
            }
        }
        return rows;
    }

    protected static int count(String table, String key, String value) throws Exception {
        return rows(DbHelper.getInstance(), table, key, value).size();
    }

    protected JSONObject awaitRow(String table, String key, String value) throws Exception {
        await(() -> count(table, key, value) > 0);
        // Returns the oldest matching row once at least one exists.
        return rows(DbHelper.getInstance(), table, key, value).get(0);
    }

    protected JSONObject awaitPost(String key, String value) throws Exception {
        await(() -> posted(key, value) != null);
        // posted is called again after the wait, so the result is the first match in arrival order
        // at that moment.
        return posted(key, value);
    }

    /**
     * Does not wait: it returns the first matching record in arrival order, or null if none has
     * been posted yet.
     */
    protected JSONObject posted(String key, String value) {
        for (JSONObject post : posts) {
            if (value.equals(post.optString(key))) {
                return post;
            }
        }
        return null;
    }

    /**
     * Tries 100 times at 50 ms intervals, so a condition gets about 5 s plus its own run time
     * before the test fails. Exceptions thrown by the condition propagate at once.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in 5 s");
    }

    /**
     * Makes a private or final-free static field readable and writable through reflection.
     */
    protected static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static String decrypt(String body) throws Exception {
        // Reads the library's own key field, so decryption follows whatever key the library
        // encrypts with.
        String key = (String) field(EncriptUtils.class, "KEY").get(null);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(body)), "utf-8");
    }

    /**
     * ActivityThread is hidden platform API, so it is reached by reflection; currentActivityThread
     * returns the instance Robolectric set up.
     */
    private static Object activityThread() throws Exception {
        return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
    }

    private static Field activityThreadInstrumentation() throws Exception {
        return field(Class.forName("android.app.ActivityThread"), "mInstrumentation");
    }
}
