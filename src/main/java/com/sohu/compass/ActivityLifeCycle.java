/*
 * Tracks foreground sessions and page jumps from Activity lifecycle callbacks. The first activity
 * started marks the app coming to the foreground, and the last activity stopped marks it going to
 * the background. These two points push routing codes, store or read the stop timestamp, and
 * record start and stop events. One RecordItemElem travels across callbacks: resume fills the page
 * and start time, pause fills end time and duration, and the next resume or the matching stop
 * sends it as a jump event. The start event waits until the next resume or stop, so it is sent
 * once per foreground entry.
 */
package com.sohu.compass;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sohu.compass.event.EventRecordAPI;
import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.route.RoutingEventAPI;
import com.sohu.compass.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifeCycle";
    private static final String APP_STOP_TIME = "app_stop_time";

    /**
     * Null until the first resume, and again after the current page stops; a null record makes the
     * next resume begin a fresh chain with an empty parent page.
     */
    private RecordItemElem mResumedAppPageInfo = null;

    /**
     * Activities started and not yet stopped; an empty list means the app is in the background.
     */
    private List<Activity> mVisibleActivityList = new ArrayList<Activity>();

    private long mStartTime = 0;

    /**
     * -1 means no start event is waiting; 0 or more means uploadStartEvent still has to send one
     * with this background gap in milliseconds.
     */
    private long mStopDuration = -1;

    private boolean mIsProcessStart = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        checkAppStart(activity);
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityStarted");
    }

    /**
     * 判断app是否启动
     */
    private void checkAppStart(Activity activity) {
        //从sp中读取最近一次app stop的时间戳
        long lastStopTime = PreferenceUtil.getFromDefault(AppUtil.getApplicationContext(), APP_STOP_TIME, 0L);
        // Only the first visible activity counts as an app start; a second activity starting over
        // it just joins the list.
        if (mVisibleActivityList.size() == 0) {
            if (mIsProcessStart) {
                // The first foreground entry since the process began pushes "ff"; every later
                // return from the background pushes "ef".
                RoutingEventAPI.getInstance().pushRoutingEvent("", "", "ff");
                mIsProcessStart = false;
            } else {
                RoutingEventAPI.getInstance().pushRoutingEvent("", "", "ef");
            }

            mStartTime = System.currentTimeMillis();

            // Example: stop stored at 1000 and start now at 6000 gives a gap of 5000; with no
            // stored stop (0) the gap stays 0 but a start is still marked as waiting.
            mStopDuration = 0;
            //app曾运行过，计算bg的间隔
            if (lastStopTime > 0) {
                mStopDuration = mStartTime - lastStopTime;
            }
        }
        mVisibleActivityList.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Sends any waiting start event before the page event, so the start is recorded ahead of
        // the first jump.
        uploadStartEvent();

        // First resume in a chain has no previous page, so only the record is created and nothing
        // is sent.
        if (mResumedAppPageInfo == null) {
            mResumedAppPageInfo = new RecordItemElem();
            mResumedAppPageInfo.setPageinfo_parentpage("");
        } else {
            // The record still holds the previous page; setting topage to the new activity turns
            // it into a jump, and after sending, the same object is reused with the old current
            // page as parent.
            mResumedAppPageInfo.setPageinfo_topage(activity.getClass().getSimpleName());
            // 发送一个跳转事件
            EventRecordAPI.getInstance().recordAppPage(mResumedAppPageInfo);
            // 填充pageinfo.parentpage
            mResumedAppPageInfo.setPageinfo_parentpage(mResumedAppPageInfo.getPageinfo_currentpage());
        }
        // 填充pageinfo.currentpage
        mResumedAppPageInfo.setPageinfo_currentpage(activity.getClass().getSimpleName());
        // 初始化pageinfo.starttime
        mResumedAppPageInfo.setPageinfo_starttime(System.currentTimeMillis());

        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Duration runs from the start time set on resume; with no record, for example after a
        // stop cleared it, nothing is filled.
        if (mResumedAppPageInfo != null) {
            // 填充pageinfo.endtime
            long time = System.currentTimeMillis();
            mResumedAppPageInfo.setPageinfo_endtime(time);
            // 填充pageinfo.duration
            mResumedAppPageInfo.setPageinfo_duration(time - mResumedAppPageInfo.getPageinfo_starttime());
        }
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Covers a stop that happens before any resume since the start, so the waiting start event
        // still goes out.
        uploadStartEvent();

        // currentpage一致时生成跳转事件,back需要这一步.
        if (mResumedAppPageInfo != null
                && mResumedAppPageInfo.getPageinfo_currentpage().equals(activity.getClass().getSimpleName())) {
            mResumedAppPageInfo.setPageinfo_topage("");
            // 发送一个跳转事件
            EventRecordAPI.getInstance().recordAppPage(mResumedAppPageInfo);
            mResumedAppPageInfo = null;
        }

        //判断app是否退后台
        checkAppStop(activity);

        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityStopped");
    }

    /**
     * 判断app是否退后台
     */
    private void checkAppStop(Activity activity) {
        // remove drops one occurrence; when the list empties, the stored stop time is what the
        // next checkAppStart turns into a background gap.
        mVisibleActivityList.remove(activity);
        if (mVisibleActivityList.size() == 0) {
            long stopTime = System.currentTimeMillis();
            long duration = stopTime - mStartTime;

            //纪录最近一次退后台的时间戳
            PreferenceUtil.setToDefault(AppUtil.getApplicationContext(), APP_STOP_TIME, stopTime);
            //发送bg事件
            EventRecordAPI.getInstance().recordAppStop(duration, stopTime);

            RoutingEventAPI.getInstance().pushRoutingEvent("", "", "bg");
            // 清理所有路由事件
            RoutingEventAPI.getInstance().popRoutingAllEvent();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityDestroyed");
    }

    private void uploadStartEvent() {
        // Example: after a start with a gap of 5000, the first resume sends it and sets -1, so
        // later resumes and stops send nothing until the next foreground entry.
        if (mStopDuration >= 0){
            //发送app启动事件
            EventRecordAPI.getInstance().recordAppStart(mStartTime, mStopDuration);

            mStopDuration = -1;
        }
    }
}
