/*
 * Drives periodic uploads of two stores: events to the event URL and crashes to the crash URL.
 * init creates the shared runnable, starts a one-thread schedule if the network is up, and
 * registers the network receiver. startTask and stopTask only take effect after init. They
 * recreate or shut down the schedule. submitTask queues one extra run on a live schedule. Each run
 * uploads events, then crashes.
 */
package com.sohu.compass.upload;

import com.sohu.compass.AppUtil;
import com.sohu.compass.database.DbHelper;
import com.sohu.compass.net.NetUrlConstants;
import com.sohu.compass.net.NetworkStateReceiver;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppEventUploadTask {

    /**
     * Sixty seconds between scheduled runs.
     */
    private static final int EXECUTE_INTERVAL_SECONDS = 1 * 60;// 1秒*60=1分钟

    private static AppEventUploadTask instance = null;

    private ScheduledExecutorService mScheduledExecutorService = null;
    private EventUploader mRecordUploader = null;
    /**
     * Guards startTask and stopTask against running before init has created the runnable.
     */
    private Boolean mInit =  false;
    /**
     * Each uploader keeps its own ten-second throttle, so a submitted run right after a scheduled
     * one sends nothing.
     */
    private AppEventUpload mAppEventUpload = new AppEventUpload(DbHelper.getInstance(), NetUrlConstants.EVENT_URL);
    private AppEventUpload mAppCrashUpload = new AppEventUpload(DbHelper.getCrashInstance(), NetUrlConstants.CRASH_URL);

    private AppEventUploadTask() {
    }

    public static AppEventUploadTask getInstance() {
        if (null == instance) {
            synchronized (AppEventUploadTask.class) {
                if (null == instance) {
                    instance = new AppEventUploadTask();
                }
            }
        }
        return instance;
    }

    public void init() {
        mRecordUploader = new EventUploader();
        if(NetworkStateReceiver.hasNetWorkConnection(AppUtil.getApplicationContext())){
            mScheduledExecutorService = Executors.newScheduledThreadPool(1);
            // First run after one second, then every sixty. Without a connection no schedule
            // exists until startTask builds one.
            mScheduledExecutorService.scheduleAtFixedRate(mRecordUploader, 1,EXECUTE_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
        NetworkStateReceiver.register(AppUtil.getApplicationContext());
        mInit = true;
    }

    public void submitTask() {
        if (null != mScheduledExecutorService && !mScheduledExecutorService.isTerminated() && !mScheduledExecutorService.isShutdown()) {
            // Does nothing when there is no schedule or it has been shut down.
            mScheduledExecutorService.submit(mRecordUploader);
        }
    }

    public void startTask() {
        if(!mInit) return;
        // A schedule that was shut down cannot be restarted, so a new one is built, with the same
        // one-second delay and sixty-second interval.
        if (null == mScheduledExecutorService || mScheduledExecutorService.isTerminated() || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = Executors.newScheduledThreadPool(1);
            mScheduledExecutorService.scheduleAtFixedRate(mRecordUploader, 1,
                    EXECUTE_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    public void stopTask() {
        if(!mInit) return;

        if (null == mScheduledExecutorService) {
            return;
        }

        if (!mScheduledExecutorService.isTerminated() && !mScheduledExecutorService.isShutdown()) {
            // Lets a run already in progress finish and cancels later periodic runs.
            mScheduledExecutorService.shutdown();
        }
    }

    /**
     * Synchronized, so scheduled and submitted runs never overlap. The crash upload always follows
     * the event upload.
     */
    class EventUploader implements Runnable {
        @Override
        public synchronized void run() {
            mAppEventUpload.run();
            mAppCrashUpload.run();
        }
    }
}
