/*
 * Acts as a dynamic-proxy handler in front of the activity manager object and tags intents by how
 * an activity is started: getIntentSender intents get a pending-open mark, the sendIntentSender
 * intent a pending-close mark, and startActivity intents an inside-the-app mark. Each call is then
 * forwarded to the original object. Below Android N the returned intent sender is wrapped too, so
 * its send calls get the pending-close mark.
 */
package com.sohu.compass.hook;

import android.content.Intent;
import android.os.Build;

import com.sohu.compass.AppStartType;
import com.sohu.compass.log.LogPrint;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityManagerNativeProxy implements InvocationHandler {
    private static final String TAG = "ActivityManagerNative";
    /**
     * The real activity manager object; every intercepted call is finally invoked on it.
     */
    private Object mOriginActivityManagerNative;
    private static final String START_ACTIVITY_METHOD = "startActivity";
    private static final String SEND_INTENT_SENDER_METHOD = "sendIntentSender";
    private static final String GET_INTENT_SENDER_METHOD = "getIntentSender";
    private static final String SEND_METHOD = "send";

    public ActivityManagerNativeProxy(Object activityManagerNative) {
        mOriginActivityManagerNative = activityManagerNative;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if(GET_INTENT_SENDER_METHOD.equals(method.getName())){

            LogPrint.Debug_Print(TAG,"invoke: getIntentSender");
            try{
                // The intent array comes from argument index 5; a null array or another layout
                // throws, is logged, and the call falls through to the generic forwarding below.
                Intent[] intents = (Intent[])args[5];
                for(int i=0;i<intents.length;i++){
                    intents[i].putExtra(AppStartType.PENDING_OPEN, true);
                    LogPrint.Debug_Print(TAG,"invoke: getIntentSender success");
                }
                Object result = method.invoke(mOriginActivityManagerNative, args);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // The wrapper is built from the result's own interfaces, so callers still see
                    // the same interface type.
                    result = Proxy.newProxyInstance(result.getClass().getClassLoader(), result.getClass().getInterfaces(), new IntentSenderProxy(result));
                }
                return result;
            }catch (InvocationTargetException e){
                throw e.getTargetException();
            }catch (Exception e){
                LogPrint.Error_Print(TAG,"getIntentSender: " + e);
            }
        }
        // Only calls with more than three arguments are touched, and their intent is read from
        // index 2.
        if(SEND_INTENT_SENDER_METHOD.equals(method.getName()) && args != null && args.length>3){
            LogPrint.Debug_Print(TAG,"invoke: sendIntentSender");
            try{
                args[2] = setIntentExtra(args[2]);
            }catch (Exception e){
                LogPrint.Debug_Print(TAG,"sendIntentSender: " + e);
            }
        }

        if(START_ACTIVITY_METHOD.equals(method.getName())){
            try{
                Intent intent;
                // Before JELLY_BEAN_MR2 the intent is the second argument, otherwise the third; on
                // API 17, for example, args[1] is used.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                    intent =  (Intent)args[1];
                }else{
                    intent = (Intent)args[2];
                }
                // The mark is written into the caller's own intent object before forwarding.
                intent.putExtra(AppStartType.APP_INSIDE,true);
                if(intent.getComponent() == null){
                    LogPrint.Debug_Print(TAG,"startActivity: " + intent.getAction());
                }else{
                    LogPrint.Debug_Print(TAG,"startActivity: " + intent.getComponent());
                }
            }catch (Exception e){
                LogPrint.Error_Print(TAG,"start Activity: " + e);
            }
        }

        try{
            return method.invoke(mOriginActivityManagerNative,args);
        }catch (InvocationTargetException e){
            // The reflection wrapper is unwrapped so callers get the exception the original method
            // threw.
            throw e.getTargetException();
        }

    }

    /**
     * A null intent is replaced by a new empty Intent so the mark is still sent; a non-Intent
     * argument makes the cast throw.
     */
    private Intent setIntentExtra(Object object) {
        Intent intent = (Intent) object;
        if(intent == null){
            intent = new Intent();
        }
        intent.putExtra(AppStartType.PENDING_CLOSE, true);
        LogPrint.Debug_Print(TAG,"invoke: sendIntentSender success");
        return intent;
    }

    class IntentSenderProxy implements InvocationHandler{
        private Object mOriginIntentSender;

        public IntentSenderProxy(Object result) {
            mOriginIntentSender = result;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            // For send with more than two arguments, the intent at index 1 gets the pending-close
            // mark before the original sender runs.
            if(SEND_METHOD.equals(method.getName()) && args != null && args.length>2){
                LogPrint.Debug_Print(TAG,"invoke: sendIntentSender");
                args[1] = setIntentExtra(args[1]);
            }

            try{
                return method.invoke(mOriginIntentSender,args);
            }catch (InvocationTargetException e){
                throw e.getTargetException();
            }
        }
    }
}
