/*
 * Installs reflection hooks on framework objects of the running process: a wrapping
 * Instrumentation in ActivityThread, a Handler.Callback on ActivityThread's mH, and a dynamic
 * proxy in place of the IActivityManager held by the platform's Singleton. Each method reaches
 * those objects through currentActivityThread or a static field, and uses field to open private
 * members. Each method catches any Exception itself, so a hook that fails leaves the others free
 * to be placed.
 */
package com.sohu.compass.hook;

import android.app.Application;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Handler;

import com.sohu.compass.ActivityLifeCycle;
import com.sohu.compass.log.LogPrint;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Puts the library's hooks into the framework by reflection. A hook that cannot be placed is
 * logged, and the app goes on without it.
 */
public class ActivityHookUtil {
    private static final String TAG = "ActivityHookUtil";

    /**
     * Wraps ActivityThread's mInstrumentation, so every activity's lifecycle reaches
     * ActivityLifeCycle.
     */
    public static void replaceActivityThreadInstrumentation(Application application) {
        try {
            Object activityThread = currentActivityThread();
            Field field = field(activityThread.getClass(), "mInstrumentation");
            // The instrumentation already in place is read first and handed to the wrapper.
            ActivityLifeCycleInstrumentation instrumentation =
                    new ActivityLifeCycleInstrumentation((Instrumentation) field.get(activityThread));
            instrumentation.registerActivityLifecycleCallbacks(new ActivityLifeCycle());
            // The field is replaced last, after the callbacks are registered, so any earlier
            // failure leaves the framework's instrumentation in place.
            field.set(activityThread, instrumentation);
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "replaceActivityThreadInstrumentation: " + e);
        }
    }

    /**
     * Lets HandlerCallBackNew see the messages of ActivityThread's mH before the handler does.
     */
    public static void hookActivityThread() {
        try {
            Object activityThread = currentActivityThread();
            Handler mH = (Handler) field(activityThread.getClass(), "mH").get(activityThread);
            // mCallback is set on mH itself, which stays in place; a callback already stored there
            // is overwritten.
            field(Handler.class, "mCallback").set(mH, new HandlerCallBackNew(mH));
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "hookActivityThread: " + e);
        }
    }

    /**
     * Wraps the activity manager that the app talks to in ActivityManagerNativeProxy.
     */
    public static void hookActivityManagerNative() {
        try {
            // Before Android O (API 26) the manager sits in ActivityManagerNative.gDefault, and
            // from O on in ActivityManager.IActivityManagerSingleton; both are
            // android.util.Singleton objects.
            Field singletonField = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    ? field(Class.forName("android.app.ActivityManagerNative"), "gDefault")
                    : field(Class.forName("android.app.ActivityManager"), "IActivityManagerSingleton");
            Object singleton = singletonField.get(null);
            if (singleton == null) {
                LogPrint.Error_Print(TAG, "hookActivityManagerNative: no activity manager singleton");
                return;
            }
            Field instanceField = field(Class.forName("android.util.Singleton"), "mInstance");
            Object activityManager = instanceField.get(singleton);
            if (activityManager == null) {
                LogPrint.Error_Print(TAG, "hookActivityManagerNative: no activity manager instance");
                return;
            }
            Class<?> iActivityManager = Class.forName("android.app.IActivityManager");
            // The proxy implements IActivityManager only and is given the real manager, and it is
            // then stored back into mInstance.
            Object proxy = Proxy.newProxyInstance(iActivityManager.getClassLoader(),
                    new Class<?>[]{iActivityManager}, new ActivityManagerNativeProxy(activityManager));
            instanceField.set(singleton, proxy);
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "hookActivityManagerNative: " + e);
        }
    }

    private static Object currentActivityThread() throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        return activityThreadClass.getMethod("currentActivityThread").invoke(null);
    }

    /**
     * getDeclaredField finds only fields declared on clazz itself, which is why mCallback is
     * looked up on Handler.class and not on mH's class.
     */
    private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
