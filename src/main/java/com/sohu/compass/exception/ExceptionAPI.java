/*
 * Records a React Native error as an app crash tagged debug or release and, in release builds,
 * then ends the process; callers reach it through one lazily created shared instance.
 */
package com.sohu.compass.exception;

import com.sohu.compass.event.EventRecordAPI;

public class ExceptionAPI {
    private static ExceptionAPI instance = null;

    public static ExceptionAPI getInstance() {
        if (instance == null) {
            synchronized (ExceptionAPI.class) {
                if (instance == null) {
                    instance = new ExceptionAPI();
                }
            }
        }
        return instance;
    }

    public synchronized void SendException(String errormessage, Boolean _dev) {
        String stackInfo;
        String exceptionClass = "reactnative";
        if (_dev) {
            stackInfo = "debug";
        } else {
            stackInfo = "release";
        }
        EventRecordAPI.getInstance().recordAppCrash(exceptionClass, errormessage, stackInfo, true);
        // Release builds exit with status 0 only after the crash-record call has returned.
        if (!_dev){
            System.exit(0);
        }
    }
}
