/*
 * Checks each message for a push start before the wrapped handler processes it.
 */
package com.sohu.compass.hook;

import android.os.Handler;
import android.os.Message;

import com.sohu.compass.AppStartType;

public class HandlerCallBackNew implements Handler.Callback {
    private Handler mBase;
    public HandlerCallBackNew(Handler base){
        mBase = base;
    }

    @Override
    public boolean handleMessage(Message msg) {
        AppStartType.checkPushType(msg);
        mBase.handleMessage(msg);
        // Returning true stops Handler.dispatchMessage from calling handleMessage again after the
        // base has run.
        return true;
    }
}
