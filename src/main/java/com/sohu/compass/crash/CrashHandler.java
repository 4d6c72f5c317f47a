/*
 * Installs itself as the process-wide default uncaught-exception handler and records the deepest
 * cause of each uncaught throwable as a crash event through EventRecordAPI. It then passes the
 * same thread and throwable to whichever default handler was set before it. installCrashHandler
 * must run for any of this to take effect. The singleton holds that earlier handler and a cached
 * thread pool that is used only for recording.
 */
package com.sohu.compass.crash;

import com.sohu.compass.event.EventRecordAPI;
import com.sohu.compass.log.LogPrint;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = null;
    private Thread.UncaughtExceptionHandler previousExceptionHandler;
    private ExecutorService executor = Executors.newCachedThreadPool();

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if(instance == null)
                    instance = new CrashHandler();
            }
        }
        return instance;
    }

    /**
     * Walks the getCause chain recursively down to the last throwable whose cause is null. For
     * example, a RuntimeException caused by an IOException with no cause returns the IOException.
     * A null input yields a new Throwable with the message "Unknown cause". If getCause itself
     * throws, the throwable it was called on is returned.
     */
    private static Throwable getRootCause(Throwable throwable) {
        try {
            if (throwable != null) {
                final Throwable cause = throwable.getCause();
                if (cause == null) {
                    return throwable;
                } else {
                    return getRootCause(cause);
                }
            }
        } catch (Exception e) {
            if (throwable != null) {
                return throwable;
            }
        }
        return new Throwable("Unknown cause");
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable e) {
        try {
            // Recording runs on the executor, and the crashing thread waits for it before going on
            // to the chained handler, which may end the process. noDb is false, so the event is
            // written to the crash database rather than posted.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Throwable cause = getRootCause(e);
                    Writer writer = new StringWriter();
                    PrintWriter pw = new PrintWriter(writer);
                    // The trace is printed into a StringWriter so that the full stack text can be
                    // stored as one string.
                    cause.printStackTrace(pw);
                    pw.close();

                    String stackInfo = writer.toString();
                    String exceptionClass = cause.getClass().getName();
                    // A null message becomes an empty string, so the recorded message is never
                    // null.
                    String exceptionMsg =(cause.getMessage() != null) ? cause.getMessage() : "";

                    EventRecordAPI.getInstance().recordAppCrash(exceptionClass, exceptionMsg, stackInfo, false);
                }
            }).get();
        }catch(Exception e1){
            //do nothing
         } finally {
            // Runs in finally, so the earlier handler still gets the crash when recording throws
            // or the wait fails. With no earlier handler, this method simply returns.
            chainExceptionHandler(thread, e);
        }
    }

    public void installCrashHandler(){
        Thread.UncaughtExceptionHandler currentExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        if (currentExceptionHandler != null) {
            // Returning here keeps a second install from saving this handler as its own
            // predecessor, which would make chaining call itself.
            if (currentExceptionHandler instanceof CrashHandler) {
                return;
            }
            // Only a non-null handler that is not a CrashHandler is remembered for chaining.
            previousExceptionHandler = currentExceptionHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void chainExceptionHandler(Thread thread, Throwable throwable) {
        if (previousExceptionHandler != null) {
            LogPrint.Debug_Print("Chaining crash reporting duties to " + previousExceptionHandler.getClass().getSimpleName());
            previousExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
