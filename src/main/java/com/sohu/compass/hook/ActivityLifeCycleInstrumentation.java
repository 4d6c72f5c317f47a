/*
 * Wraps the platform Instrumentation so that each activity lifecycle step it overrides is seen
 * here first and then passed to the wrapped original, which still does the real work. The extra
 * work runs only in the main process: create, resume and new-intent steps check the intent for
 * push, third-party or amended start types, and lifecycle steps are forwarded to the single
 * registered callback. That callback must be registered before the first lifecycle call in the
 * main process, otherwise the forwarding step dereferences null.
 */
package com.sohu.compass.hook;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.sohu.compass.AppStartType;
import com.sohu.compass.AppUtil;

public class ActivityLifeCycleInstrumentation extends Instrumentation {
    private static final String TAG = "ActivityLifeCycleInstrumentation";
    /**
     * The Instrumentation being wrapped; each override ends by delegating to it so normal activity
     * behaviour continues.
     */
    private Instrumentation mOrigin;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    public ActivityLifeCycleInstrumentation(Instrumentation origin) {
        mOrigin = origin;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            // The push type is amended before it is checked, and all three start-type checks run
            // before the callback hears of the creation.
            AppStartType.amendPushType(activity.getIntent());
            AppStartType.checkPushType(activity.getIntent(), true);
            AppStartType.checkThirdAppType(activity.getIntent());
            mActivityLifecycleCallbacks.onActivityCreated(activity, icicle);
        }
        // Delegation sits outside the main-process check, so other processes still get the normal
        // create.
        mOrigin.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivityStarted(activity);
        }
        mOrigin.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            // The no-argument amend runs on every resume, before the resumed callback.
            AppStartType.amendPushType();
            mActivityLifecycleCallbacks.onActivityResumed(activity);
        }
        mOrigin.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivityPaused(activity);
        }
        mOrigin.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivityStopped(activity);
        }
        mOrigin.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivityDestroyed(activity);
        }
        mOrigin.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
        }
        mOrigin.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            // The incoming intent is checked for push and third-app opens here; no lifecycle
            // callback is sent for new intents.
            AppStartType.checkPushType(intent, true);
            AppStartType.checkThirdAppType(intent);
        }
        mOrigin.callActivityOnNewIntent(activity, intent);
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        mActivityLifecycleCallbacks = activityLifecycleCallbacks;
    }
}
