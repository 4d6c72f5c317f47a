/*
 * Runs the library as an app would, on a Robolectric host. ExampleApp.onCreate initializes Compass
 * with page and HTTP recording and builds an OkHttp client through OkHttpHook. The run test then
 * drives two activities through launch, navigation and backgrounding, makes HTTP calls that
 * succeed, return 404 and fail, sends passport events, a reported exception and an uncaught crash.
 * It then waits for the periodic schedules and finally puts Robolectric's Instrumentation back in
 * ActivityThread.
 */
package com.sohu.compass.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sohu.compass.AppStartType;
import com.sohu.compass.Compass;
import com.sohu.compass.PassportAPI;
import com.sohu.compass.hook.OkHttpHook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A small app that uses the library, with Robolectric as its Android host. The README's example
 * command runs it against the collector in stubs/; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CompassExample.ExampleApp.class)
public class CompassExample {
    /**
     * The default matches the Collector's default port on loopback.
     */
    private static final String SERVER = System.getProperty("compass.server", "http://127.0.0.1:8765");

    public static class ExampleApp extends Application {
        /**
         * Holds ActivityThread's Instrumentation as it was before Compass.init, so that run can
         * restore it at the end.
         */
        static Object hostInstrumentation;
        OkHttpClient client;

        @Override
        public void onCreate() {
            super.onCreate();
            // A null argument only reads the current value and sets nothing.
            hostInstrumentation = instrumentation(null);
            Compass.init(this, "example-channel", "example-device", "CompassExample");
            Compass.enableRecordPage(true);
            Compass.enableRecordHttp(true);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The hook is applied to the builder before build(), so the built client carries it
            // for the get calls in run.
            OkHttpHook.hookOkHttpInit(builder);
            client = builder.build();
        }
    }

    public static class MainActivity extends Activity {
    }

    public static class DetailActivity extends Activity {
    }

    @Test
    public void run() throws Exception {
        ExampleApp app = (ExampleApp) org.robolectric.RuntimeEnvironment.getApplication();
        Thread.sleep(1000); // init finishes on its own thread

        // The launcher intent marks this activity as the app's entry point.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Main pauses before detail is set up and stops after it, the same order Android uses when
        // one activity opens another.
        main.pause();
        // The activity-manager hook marks in-app launches so; Robolectric has no activity manager to hook.
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra(AppStartType.APP_INSIDE, true)).setup();
        main.stop();
        // The routing event is recorded while detail is in the foreground.
        Compass.putRoutingEvent("detail", "example", "detail_page", "open_detail");
        detail.pause();
        // Leaving detail follows the back-navigation order: detail pauses, main restarts and
        // resumes, then detail stops and is destroyed.
        main.restart().resume();
        detail.stop().destroy();

        get(app.client, SERVER + "/");
        get(app.client, SERVER + "/");
        get(app.client, SERVER + "/missing");
        get(app.client, "http://unknown-host.invalid/");

        // Sends the app to the background and brings it back, a second foreground cycle.
        main.pause().stop();
        main.restart().resume();

        // PassportAPI is initialized before its send calls.
        PassportAPI.init(app, "user-1", "46000", "1.0", 1, "passport", "example-ua");
        PassportAPI.sendAppStartEvent("user-1", "46000", 1, "passport", "example-ua");
        PassportAPI.sendPassportEvent("user-1", "46000", "login", 1, "passport", "example-ua");
        Compass.SendException("example exception", true);

        // The uncaught exception, with its cause, ends the worker thread. join() makes sure that
        // has happened before the wait begins.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("example crash", new ArithmeticException("divide by zero"));
            }
        });
        worker.start();
        worker.join();

        System.out.println("example: waiting for the upload and move schedules");
        // A fixed sleep, so that the periodic upload and move tasks get to run before the test
        // ends.
        Thread.sleep(125_000);
        // Puts back the Instrumentation saved in onCreate.
        instrumentation(ExampleApp.hostInstrumentation);
        System.out.println("example: done");
    }

    /**
     * An IOException, such as the unknown host, is printed rather than thrown so the remaining
     * steps still run. try-with-resources closes each response.
     */
    private static void get(OkHttpClient client, String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            System.out.println("example: GET " + url + " -> " + response.code() + " " + response.body().string());
        } catch (IOException e) {
            System.out.println("example: GET " + url + " failed: " + e);
        }
    }

    /**
     * Robolectric needs its own Instrumentation back at the end (../shared/android-notes.md): reads
     * ActivityThread's mInstrumentation, and puts the given one there unless it is null.
     */
    private static Object instrumentation(Object value) {
        // ActivityThread is hidden API, so every step goes through reflection. Any failure is
        // wrapped in IllegalStateException.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field field = activityThreadClass.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            if (value != null) {
                field.set(activityThread, value);
            }
            // After a set, this returns the value just stored.
            return field.get(activityThread);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
