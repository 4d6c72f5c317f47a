/*
 * Classifies how the app was opened: normal launch, from a push message, or from another app. The
 * result is kept in the static appStartFromType. Intent extras and whether an intent is a plain
 * launcher intent decide the type. Once the type leaves AppStartType, later checks return early
 * until reset(). Other processes broadcast their finding to the receiver in the main process. A
 * push seen outside an activity is provisional: a timer reverts it after INTERVAL milliseconds
 * unless isNeedAmend is cleared first.
 */
package com.sohu.compass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.sohu.compass.log.LogPrint;
import com.sohu.compass.model.AppOpenType;

import java.lang.reflect.Field;

/**
 * 这些参数对应记录app启动类型分析
 */
public class AppStartType {

    public final  static String TAG = "AppOpenType";

    //消息推送附加在 intent extras里的属性， extras 新增了两个字段
    public final static String PENDING_OPEN = "pendingIntent_open";
    public final static String PENDING_CLOSE = "pendingIntent_close";
    //是否是app内部
    public final static String APP_INSIDE = "app_inside";

    //私有属性
    private static final String APP_START_TYPE_ACTION = "com.sohu.compass.appStartType";
    private static final String APP_START_TYPE = "appStartType";

    // 被hook的消息类型 (msg.what)
    private static final int RECEIVER = 113;
    private static final int SERVICE_ARGS = 115;
    /**
     * Delay in milliseconds before a provisional push type is reverted.
     */
    private static final int INTERVAL = 1000;

    private static AppOpenType appStartFromType = AppOpenType.AppStartType;
    /**
     * Built with no Looper argument in the static initializer, so it binds to the looper of the
     * thread that first loads this class, which must have one.
     */
    private static Handler amendHandler = new Handler();
    /**
     * True while a type set from a non-activity component may still be reverted by the timer or
     * amendPushType.
     */
    private static boolean isNeedAmend = false;

    static {
        // Only the main process holds the value. Other processes send it here through
        // sendAppStartType; where the system allows it, other apps cannot.
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(APP_START_TYPE_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppUtil.getApplicationContext().registerReceiver(new AppStartFromTypeReceiver(), intentFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                AppUtil.getApplicationContext().registerReceiver(new AppStartFromTypeReceiver(), intentFilter);
            }
        }
    }

    public static void checkPushType(Intent intent, boolean isActivity) {
        // An activity intent confirms the current type, so a waiting revert is cancelled by
        // clearing the flag before anything else.
        if (isActivity) {
            isNeedAmend = false;
        }

        // The type is decided once; after it becomes push or third-party, further intents are
        // ignored until reset().
        if (!appStartFromType.equals(AppOpenType.AppStartType)) {
            return;
        }

        if (intent == null) {
            LogPrint.Debug_Print(TAG, "checkPushType: intent " + intent);
            return;
        }

        // 推送打开并且未标记关闭
        if (intent.getBooleanExtra(PENDING_OPEN, false)
                && !intent.getBooleanExtra(PENDING_CLOSE, false)) {

            // Removing both extras keeps a reused or redelivered intent from being counted again.
            intent.removeExtra(PENDING_OPEN);
            intent.removeExtra(PENDING_CLOSE);

            if (intent.getComponent() != null) {
                LogPrint.Debug_Print(TAG, "checkPushType: " + intent.getComponent().getClassName()
                        + " isActivity " + isActivity);
            } else {
                LogPrint.Debug_Print(TAG, "checkPushType: " + intent.getAction() + " isActivity " + isActivity);
            }

            if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
                // 如果isActivity为false代表来自Service或BroadcastReceiver(无法准确判断),通过定时器修改状态
                if (!isActivity) {
                    timerAmendPushType();
                }
                appStartFromType = AppOpenType.PushStartType;
            } else {
                // Other processes leave their own copy unchanged; the broadcast updates the main
                // process, whose receiver also starts the revert timer.
                sendAppStartType(AppOpenType.PushStartType);
            }
        }
    }

    public static void checkThirdAppType(Intent intent) {
        // Reaching this check always cancels a waiting revert, even when the type is already
        // decided.
        isNeedAmend = false;

        if (!appStartFromType.equals(AppOpenType.AppStartType)) {
            return;
        }

        if (intent == null) {
            return;
        }

        // Third-party means neither flagged as internal nor a plain launcher intent; for example,
        // ACTION_VIEW with data is counted here.
        if (!(intent.getBooleanExtra(APP_INSIDE, false) || isMainIntent(intent))) {
            if (intent.getComponent() != null) {
                LogPrint.Debug_Print(TAG, "checkThirdAppType: " + intent.getComponent().getClassName());
            } else {
                LogPrint.Debug_Print(TAG, "checkThirdAppType: " + intent.getAction());
            }

            if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
                appStartFromType = AppOpenType.ThirdPartyAppStartType;
            } else {
                sendAppStartType(AppOpenType.ThirdPartyAppStartType);
            }
        } else {
            intent.removeExtra(APP_INSIDE);
        }
    }

    public static void amendPushType(Intent intent) {
        // Settles a waiting revert at once: a launcher intent reverts to AppStartType, while an
        // internal or any other intent keeps the current type, because clearing the flag also
        // disables the timer.
        if (isNeedAmend) {
            isNeedAmend = false;
            if (intent.getBooleanExtra(APP_INSIDE, false)) {
                intent.removeExtra(APP_INSIDE);
                LogPrint.Debug_Print(TAG, "amendAppStartType: " + APP_INSIDE);
            } else if (isMainIntent(intent)) {
                appStartFromType = AppOpenType.AppStartType;
            }
        }
    }

    /**
     * Reverts immediately if a revert is waiting, without looking at any intent.
     */
    public static void amendPushType() {
        if (isNeedAmend) {
            isNeedAmend = false;
            appStartFromType = AppOpenType.AppStartType;
        }
    }

    private static void timerAmendPushType() {
        // 取消之前尚未执行的修正任务
        amendHandler.removeCallbacksAndMessages(null);
        isNeedAmend = true;
        amendHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs, so clearing it during the interval
                // keeps the push type.
                if (isNeedAmend) {
                    appStartFromType = AppOpenType.AppStartType;
                    isNeedAmend = false;
                }
            }
        }, INTERVAL);
    }

    /**
     * 获取app启动类型
     */
    public static AppOpenType get() {
        LogPrint.Info_Print(TAG, "checkAppType: " + appStartFromType.name());
        return appStartFromType;
    }

    public static void reset() {
        appStartFromType = AppOpenType.AppStartType;
    }

    /**
     * Reads the intent by reflection from msg.obj and treats it as coming from a non-activity
     * component. The class loader is set so app-defined extras can be read. A null obj or intent,
     * a missing field, or a failed cast is caught and logged, and the type stays unchanged.
     */
    public static void checkPushType(Message msg) {
        Object objectFromMsg = msg.obj;
        switch (msg.what) {
            case RECEIVER: {
                try {
                    Field intentField = objectFromMsg.getClass().getDeclaredField("intent");
                    intentField.setAccessible(true);
                    Intent intent = (Intent)intentField.get(objectFromMsg);
                    intent.setExtrasClassLoader(AppUtil.getApplicationContext().getClassLoader());
                    checkPushType(intent, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrint.Error_Print("hook RECEIVER failed" + e);
                }
                break;
            }
            case SERVICE_ARGS: {
                try {
                    Field argsField = objectFromMsg.getClass().getDeclaredField("args");
                    argsField.setAccessible(true);
                    Intent intent = (Intent) argsField.get(objectFromMsg);
                    intent.setExtrasClassLoader(AppUtil.getApplicationContext().getClassLoader());
                    checkPushType(intent, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrint.Error_Print("hook SERVICE_ARGS failed" + e);
                }
                break;
            }
            default:
                break;
        }
    }

    //######################################## 内部类或者内部函数 ########################################

    private static void sendAppStartType(AppOpenType appOpenType) {
        // The type travels as its number, and setPackage limits delivery to this app's package.
        Intent i = new Intent(APP_START_TYPE_ACTION);
        i.putExtra(APP_START_TYPE, appOpenType.getNumber());

        i.setPackage(AppUtil.getAppID());
        AppUtil.getApplicationContext().sendBroadcast(i);
    }

    private static boolean isMainIntent(Intent intent) {
        // Matches a home-screen launch: ACTION_MAIN with CATEGORY_LAUNCHER and no data or MIME
        // type.
        return Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && (intent.getData() == null) && (intent.getType() == null);
    }

    private static class AppStartFromTypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Starts the revert timer before storing the received type; a missing extra is
                // read as 0.
                timerAmendPushType();
                appStartFromType = AppOpenType.forNumber(intent.getIntExtra(APP_START_TYPE, 0));
            }
        }
    }
}
