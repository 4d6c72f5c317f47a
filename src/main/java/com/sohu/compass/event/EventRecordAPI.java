/*
 * A singleton that turns app lifecycle, page, HTTP and crash notifications into RecordItemElem
 * events and stamps each with the stored device id, channel and a timestamp. Most events go to
 * SaveEventTask. Crash events instead go to the crash database or to a network post.
 * recordInitEvent should run first, since it sets the device id, channel and app name that later
 * events copy. Start and stop records compare today's date with one kept in default preferences,
 * and re-send the setup event on the first such call of each calendar day.
 */
package com.sohu.compass.event;

import android.text.TextUtils;

import com.sohu.compass.AppStartType;
import com.sohu.compass.AppUtil;
import com.sohu.compass.database.DbConstants;
import com.sohu.compass.database.DbHelper;
import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.AppOpenType;
import com.sohu.compass.model.EventActionType;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.model.SessionTypeEnum;
import com.sohu.compass.net.NetUtils;
import com.sohu.compass.utils.EncriptUtils;
import com.sohu.compass.utils.LocationUtil;
import com.sohu.compass.utils.PreferenceUtil;

import java.text.SimpleDateFormat;

public class EventRecordAPI {

   /**
    * Preference key under which the page md5 value is read.
    */
   private static final String MD5 = "md5";

   private static EventRecordAPI instance;
   /**
    * 是否需要记录页面流
    */
    private boolean enableRecordPage = false;
    /**
     * 是否需要记录HTTP请求
     */
    private boolean enableRecordHttp = false;

    /**
     * 是否记录Crash
     */
    private boolean enableRecordCrash = true;

    /**
     * Threshold in milliseconds that separates fast HTTP requests from slow ones in recordAppHttp.
     */
    private long httpTimeLimit = 1000;

    private final SaveEventTask mSaveEventTask;
    /**
     * Written by both recordInitEvent and setUid_Uid; whichever ran last supplies the uid of later
     * events.
     */
    private volatile String mDeviceId = null;
    private volatile String mChannel = null;
    private volatile String mAppName = null;

    private volatile boolean uidLogin = false;

    private volatile LocationUtil.LocationInfo locationInfo;
    private volatile String uidPhoneNumber;

    private EventRecordAPI() {
        mSaveEventTask = new SaveEventTask();
    }

    public static EventRecordAPI getInstance(){
        if(instance == null){
            synchronized (EventRecordAPI.class) {
                if (instance == null) {
                    instance = new EventRecordAPI();
                }
            }
        }
        return instance;
    }

    /**
     * 是否记录页面信息
     * @param enable
     */
    public void setEnableRecordPage(boolean enable) {
        enableRecordPage = enable;
    }
    /**
     * 是否记录HTTP数据
     * 需要开发者开启
     * @param enable
     */
    public void setEnableRecordHttp(boolean enable) {
        enableRecordHttp = enable;
    }

    /**
     * 设置记录http请求超出时间
     * @param time 时间单位毫秒
     */
    public void setHttpTimeLimit(long time){
        httpTimeLimit = time;
    }

    /**
     * 是否启用记录Crash
     * 默认为true启用
     * @return
     */
    public boolean isEnableRecordCrash() {
        return enableRecordCrash;
    }

    /**
     * 设置是否启用记录Crash
     * @param enableRecordCrash
     */
    public void setEnableRecordCrash(boolean enableRecordCrash) {
        this.enableRecordCrash = enableRecordCrash;
    }

    public boolean isUidLogin() {
        return uidLogin;
    }
    /**
     * 设置业务UserId
     * @param uidUid
     */
    public void setUid_Uid(String uidUid){
        // Changes the uid that every later start, stop and crash event carries.
        mDeviceId = uidUid;
    }
    public void setUidLogin(boolean uidLogin){
        this.uidLogin = uidLogin;
    }

    public LocationUtil.LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationUtil.LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getUidPhoneNumber() {
        return uidPhoneNumber;
    }

    public void setUidPhoneNumber(String uidPhoneNumber) {
        this.uidPhoneNumber = uidPhoneNumber;
    }

    public String getAppName() { return mAppName; }


    public void setAppName(String mAppName) { this.mAppName = mAppName; }


    public String getDeviceId(){
        return mDeviceId;
    }

    public String getChannel() {
        return mChannel;
    }

    /**
     * 记录Init事件
     * @param deviceId
     * @param channel
     */
    public void recordInitEvent(String channel, String deviceId,String appName){
        RecordItemElem appDeviceInfo = new RecordItemElem();

        appDeviceInfo.setServer_action(EventActionType.setup);
        appDeviceInfo.setUid_uid(deviceId);
        mDeviceId = deviceId;
        appDeviceInfo.setAppmeta_channel(channel);
        mChannel = channel;
        mAppName = appName;
        appDeviceInfo.setTime_stamp(System.currentTimeMillis());

        // The daily check below has its result ignored here. It only stores today's date, so start
        // and stop calls later the same day do not send this setup event again.
        mSaveEventTask.putEvent(appDeviceInfo);
        //补充每日数据
        recordDayDeviceEvent();
    }

    /**
     * 记录应用打开
     * @param startTime
     * @param duration
     */
    public void recordAppStart(long startTime, long duration) {
        // On the first start of a new day, the setup event is re-sent with the stored channel, id
        // and app name. Inside recordInitEvent, the daily check then returns false because the
        // date was just saved.
        if(recordDayDeviceEvent()){
            recordInitEvent(mChannel,mDeviceId,mAppName);
        }

        RecordItemElem appSessionInfo = new RecordItemElem();
        appSessionInfo.setServer_action(EventActionType.session);

        // Only the first start after the object is created is typed ff; every later start is ef.
        if(mIsProcessStart){
            appSessionInfo.setSession_sessiontype(SessionTypeEnum.ff);
            mIsProcessStart = false;
        }else{
            appSessionInfo.setSession_sessiontype(SessionTypeEnum.ef);
        }

        // A third-party start adds a fixed app name of "default" to the session.
        if(AppStartType.get().equals(AppOpenType.ThirdPartyAppStartType)){
            appSessionInfo.setSession_appname3rd("default");
        }
        //小于1天的时间
        if(duration < ONE_DAYS){
            // Milliseconds become whole seconds; for example, 90500 ms becomes 90. A duration of a
            // day or more is capped at 86400 seconds.
            appSessionInfo.setSession_duration(duration / 1000);
        }else{
            appSessionInfo.setSession_duration(86400);
        }
        appSessionInfo.setUid_uid(mDeviceId);
        appSessionInfo.setAppmeta_channel(mChannel);
        appSessionInfo.setTime_stamp(startTime);

        mSaveEventTask.putEvent(appSessionInfo);
    }
    /**
     * 记录应用终止
     * @param duration
     * @param stopTime
     */
    public void recordAppStop(long duration, long stopTime) {
        if(recordDayDeviceEvent()){
            recordInitEvent(mChannel,mDeviceId,mAppName);
        }

        // Clears the start type before the session is built, so the next start reads a fresh
        // value.
        AppStartType.reset();

        RecordItemElem appSessionInfo = new RecordItemElem();
        appSessionInfo.setServer_action(EventActionType.session);
        appSessionInfo.setSession_sessiontype(SessionTypeEnum.bg);

        //小于1天的时间
        if(duration < ONE_DAYS){
            // Same conversion as on start: whole seconds, capped at 86400 for a day or more.
            appSessionInfo.setSession_duration(duration / 1000);
        }else{
            appSessionInfo.setSession_duration(86400);
        }
        appSessionInfo.setUid_uid(mDeviceId);
        appSessionInfo.setAppmeta_channel(mChannel);
        appSessionInfo.setTime_stamp(stopTime);

        mSaveEventTask.putEvent(appSessionInfo);
    }


    public void recordAppPage(RecordItemElem appPageInfo) {
        if (!enableRecordPage) return;
        // Builds a new element and copies only the page fields from the caller's object, then adds
        // the stored md5 and the current time. Uid and channel are not set on page events.
        RecordItemElem pageInfo = new RecordItemElem();

        pageInfo.setServer_action(EventActionType.page);
        pageInfo.setPageinfo_parentpage(appPageInfo.getPageinfo_parentpage());
        pageInfo.setPageinfo_topage(appPageInfo.getPageinfo_topage());
        pageInfo.setPageinfo_currentpage(appPageInfo.getPageinfo_currentpage());
        pageInfo.setPageinfo_starttime(appPageInfo.getPageinfo_starttime());
        pageInfo.setPageinfo_endtime(appPageInfo.getPageinfo_endtime());
        pageInfo.setPageinfo_duration(appPageInfo.getPageinfo_duration());
        pageInfo.setPageinfo_jumptype(appPageInfo.getPageinfo_jumptype());

        String localMd5 = PreferenceUtil.getFromDefault(AppUtil.getApplicationContext(),MD5);

        pageInfo.setPageinfo_md5(localMd5);

        pageInfo.setTime_stamp(System.currentTimeMillis());

        LogPrint.Debug_Print("AppPageInfo", pageInfo.toString());
        mSaveEventTask.putEvent(pageInfo);
    }

    public void recordAppHttp(RecordItemElem appRequestInfo) {
        if (!enableRecordHttp) return;
        // Caution:接口统计数量，默认值为1
        appRequestInfo.setRequestinfo_count(1);
        // Caution:接口操作标识
        appRequestInfo.setServer_action(EventActionType.net);
        appRequestInfo.setTime_stamp(System.currentTimeMillis());

        // Requests with a code from 1 to 399 that finish under the limit go to the temporary
        // queue; all others go to the normal queue. With the default 1000 ms limit, code 200 at
        // 350 ms goes to the temporary queue. Code 200 at 1500 ms goes to the normal queue, and so
        // does code 404 at any time. The caller's object is itself changed and queued.
        if (appRequestInfo.getRequestinfo_code() > 0
                && appRequestInfo.getRequestinfo_code() < 400
                && appRequestInfo.getRequestinfo_time() < httpTimeLimit) {
            LogPrint.Debug_Print("recordMergedAppHttp",appRequestInfo.toString());
            mSaveEventTask.putTempEvent(appRequestInfo);
        } else {
            mSaveEventTask.putEvent(appRequestInfo);
            LogPrint.Debug_Print("recordAppHttp",appRequestInfo.toString());
        }
    }

    /**
     * 记录App Crash事件
     * @param exceptionClass
     * @param exceptionMsg
     * @param stack
     */
    public void recordAppCrash(String exceptionClass, String exceptionMsg, String stack,boolean noDb) {

        // With noDb true, the event is passed through EncriptUtils.AESEncript and posted at once.
        // It is stored only when the response is empty, for the crash upload to send later. With
        // noDb false, it is stored directly. Storage is always the crash database, never SaveEventTask.
        if(!enableRecordCrash)return;

        RecordItemElem crashInfo = new RecordItemElem();
        crashInfo.setServer_action(EventActionType.exception);
        crashInfo.setException_class(exceptionClass);
        crashInfo.setException_msg(exceptionMsg);
        crashInfo.setException_stack(stack);

        crashInfo.setUid_uid(mDeviceId);
        crashInfo.setAppmeta_channel(mChannel);
        crashInfo.setTime_stamp(System.currentTimeMillis());

        EventUtil.updateEvent(crashInfo);
        // 立即上报
        if(noDb){
            String result = NetUtils.post("https://crash-report.example/plumber/exception/", EncriptUtils.AESEncript(crashInfo.toString()));
            // A null or empty response counts as a failed post, so the event is kept in the crash
            // database's event table.
            if(TextUtils.isEmpty(result)){
             DbHelper.getCrashInstance().insertEvent(DbConstants.TABLE_NAME_EVENT,crashInfo.toString());
            }
        }else {
            DbHelper.getCrashInstance().insertEvent(DbConstants.TABLE_NAME_EVENT,crashInfo.toString());
        }
    }

    private static final String DATE = "date";
    /**
     * Formats today as yyyy-MM-dd in the default time zone and compares it with the stored date.
     * When they differ, it saves today and returns true. Being synchronized, only one of two
     * concurrent callers on a new day gets true.
     */
    private synchronized boolean recordDayDeviceEvent(){

        SimpleDateFormat logTime = new SimpleDateFormat("yyyy-MM-dd");
        String date = logTime.format(System.currentTimeMillis());

        LogPrint.Debug_Print("recordDayDeviceEvent",date);

        String localDate = PreferenceUtil.getFromDefault(AppUtil.getApplicationContext(),DATE);
        if(!localDate.equals(date)){
            PreferenceUtil.setToDefault(AppUtil.getApplicationContext(),DATE,date);
            return true;
        }
        return false;
    }

    /**
     * True until the first recordAppStart, which uses it to mark the first session of this
     * instance.
     */
    private boolean mIsProcessStart = true;
    /**
     * One day in milliseconds, 86,400,000, which is compared with session durations.
     */
    private static final long ONE_DAYS = 1000 * 60 * 60 * 24;
}
