/*
 * Public entry point of the SDK. init sets up the app context and instrumentation on the calling
 * thread, then finishes setup on a new thread. In the main process, that thread registers
 * receivers, records the init event, and starts upload, page-jump, crash and sensor handling;
 * other processes get only the hooks. The remaining static methods forward settings and manual
 * events straight to the singleton APIs, so they may run before that thread finishes.
 */
package com.sohu.compass;

import android.app.Application;

import com.sohu.compass.crash.CrashHandler;
import com.sohu.compass.event.EventRecordAPI;
import com.sohu.compass.event.MoveEventTask;
import com.sohu.compass.exception.ExceptionAPI;
import com.sohu.compass.hook.ActivityHookUtil;
import com.sohu.compass.log.LogPrint;
import com.sohu.compass.route.RoutingEventAPI;
import com.sohu.compass.sensor.SensorDataEvent;
import com.sohu.compass.upload.AppEventUploadTask;
import com.sohu.compass.utils.LocationUtil;

public final class Compass {

    /**
     * 初始化SDK的接口
     *
     * @param application application对象
     */
    public static void init(final Application application, final String channel, final String deviceID, final String appName) {
        // Runs first because later code, including AppStartType's static block, reads the context
        // through AppUtil.
        AppUtil.init(application);
        // Done on the calling thread, before the background setup begins.
        ActivityHookUtil.replaceActivityThreadInstrumentation(application);

        // Setup runs off the caller's thread so init returns at once; inside it, the init event is
        // recorded before the upload task starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AppUtil.isMainProcess(application)) {
                    AppUtil.registerReceiver();

                    //hook ActivityThread
                    ActivityHookUtil.hookActivityThread();

                    //app初始化事件的记录
                    EventRecordAPI.getInstance().recordInitEvent(channel, deviceID, appName);
                    // app事件的上传
                    AppEventUploadTask.getInstance().init();

                    //App页面跳转事件的上报
                    MoveEventTask.getInstance().init();

                    //设置页面崩溃捕获器
                    CrashHandler.getInstance().installCrashHandler();

                    //注册传感器监听事件，用于获取设备加速器等传感器事件
                    SensorDataEvent.getInstance().registerListener(application);
                } else {
                    ActivityHookUtil.hookActivityThread();
                }
                //hook ActivityManagerNative
                ActivityHookUtil.hookActivityManagerNative();
            }
        }).start();
    }

    /**
     * 设置http事件自动记录超时阈值
     */
    public static void setHttpTimeLimit(long time) {
        EventRecordAPI.getInstance().setHttpTimeLimit(time);
    }

    /**
     * 设置是否记录页面事件
     */
    public static void enableRecordPage(boolean enable) {
        EventRecordAPI.getInstance().setEnableRecordPage(enable);
    }

    /**
     * 设置是否记录HTTP请求log
     */
    public static void enableRecordHttp(boolean enable) {
        EventRecordAPI.getInstance().setEnableRecordHttp(enable);
    }

    public static void enableLog(boolean enable) {
        // Sets LogPrint's static DEBUG flag for this process.
        LogPrint.DEBUG = enable;
    }

    /**
     * 启动和关闭异常捕获
     */
    public static void enableRecordCrash(boolean enable) {
        EventRecordAPI.getInstance().setEnableRecordCrash(enable);
    }

    /**
     * 设置登录注册标志
     */
    public static void setUidLogin(boolean uidLogin) {
        EventRecordAPI.getInstance().setUidLogin(uidLogin);
    }

    public static void set_uid_uid(String uidinfo) {
        EventRecordAPI.getInstance().setUid_Uid(uidinfo);
    }

    /**
     * Packs the four values into one LocationInfo and hands it to EventRecordAPI.
     */
    public static void setLocationInfo(double longitude, double latitude, String city, String country) {
        LocationUtil.LocationInfo locationInfo = new LocationUtil.LocationInfo();
        locationInfo.setCity(city);
        locationInfo.setCountry(country);
        locationInfo.setLongitude(longitude);
        locationInfo.setLatitude(latitude);
        EventRecordAPI.getInstance().setLocationInfo(locationInfo);
    }

    public static void setUidPhoneNumber(String uidPhoneNumber) {
        EventRecordAPI.getInstance().setUidPhoneNumber(uidPhoneNumber);
    }

    /**
     * 主动触发一次 路由事件
     */
    public static void putRoutingEvent(String filter, String group, String routing, String eventFilter){
        // Caller-chosen codes go to the same RoutingEventAPI the lifecycle callbacks push to.
        RoutingEventAPI.getInstance().pushRoutingEvent(filter, group, routing, eventFilter);
    }

    public static void SendException(String errormessage, Boolean _dev){
        ExceptionAPI.getInstance().SendException(errormessage, _dev);
    }
}
