/*
 * Exercises crash recording. An uncaught exception is stored with its root cause in the separate
 * crash database before it is handed to the previous default handler, and recording can be
 * switched off. SendException posts at once and keeps a row only when the server cannot be
 * reached, for the crash upload to send later. The crash handler installs once and passes each
 * exception on.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.compass.crash.CrashHandler;
import com.sohu.compass.database.DbConstants;
import com.sohu.compass.database.DbHelper;
import com.sohu.compass.net.NetUrlConstants;
import com.sohu.compass.upload.AppEventUpload;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashTest extends CompassTestBase {

    /**
     * Lets a thread die of the exception, so it reaches the default uncaught-exception handler,
     * and waits for that thread to finish.
     */
    private static void crashThread(final RuntimeException exception) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw exception;
        });
        thread.start();
        thread.join();
    }

    /**
     * All rows of the crash database's event table, oldest first.
     */
    private static List<JSONObject> crashRows() throws Exception {
        return rows(DbHelper.getCrashInstance(), "event", null, null);
    }

    @Test
    public void uncaughtExceptionStoresItsRootCauseUnlessCrashRecordingIsOff() throws Exception {
        // Row counts seen by the previous handler; a single entry of 1 proves the crash was stored
        // before the exception was handed on.
        final List<Long> rowsWhenHandedOn = new CopyOnWriteArrayList<>();
        // Stands for the platform's handler, which ends the process. It counts on a connection of
        // its own, so that the crash database's lock does not hold it back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            String path = app.getDatabasePath(DbConstants.DATABASE_CRASH_NAME).getPath();
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
                rowsWhenHandedOn.add(DatabaseUtils.queryNumEntries(db, DbConstants.TABLE_NAME_EVENT));
            }
        });
        initCompass();
        // Called only for its side effect: the crash database file exists before the previous
        // handler opens it read-only.
        crashRows();
        Thread thread = new Thread(() -> {
            throw new RuntimeException("outer", new IllegalStateException("root"));
        });
        // Holding the crash database back makes the record slower than the handing on.
        synchronized (DbHelper.getCrashInstance()) {
            thread.start();
            // The bounded join lets the test give up the lock even if recording blocks on it; the
            // plain join below then waits for the thread to end.
            thread.join(500);
        }
        thread.join();
        // Exactly one hand-off, which already saw one stored row.
        assertEquals(Collections.singletonList(1L), rowsWhenHandedOn);
        JSONObject crash = crashRows().get(0);
        assertEquals("exception", crash.getString("server_action"));
        // Class and message come from the innermost cause, not from the wrapper that was thrown.
        assertEquals("java.lang.IllegalStateException", crash.getString("exception_class"));
        assertEquals("root", crash.getString("exception_msg"));
        assertTrue(crash.getString("exception_stack").contains("IllegalStateException: root"));
        assertEquals(DEVICE_ID, crash.getString("uid_uid"));

        // With recording off, a further crash leaves only the row stored earlier.
        Compass.enableRecordCrash(false);
        crashThread(new RuntimeException("not recorded"));
        assertEquals(1, crashRows().size());
    }

    @Test
    public void sendExceptionIsPostedAtOnceAndKeptForTheCrashUploadOnlyWhenUnanswered() throws Exception {
        initCompass();
        Compass.SendException("boom", true);
        // posted is read without waiting, so SendException must finish its POST before returning.
        JSONObject posted = posted("exception_msg", "boom");
        assertEquals("/plumber/exception/", posted.getString("path"));
        assertEquals("reactnative", posted.getString("exception_class"));
        assertEquals("debug", posted.getString("exception_stack"));
        // A send the server answered leaves nothing in the crash database.
        assertEquals(0, crashRows().size());

        // Connections to port 1 on localhost are refused, so this send fails and the exception is
        // kept for later.
        System.setProperty("compass.server", "http://127.0.0.1:1");
        Compass.SendException("unanswered", true);
        assertEquals(1, crashRows().size());

        System.setProperty("compass.server", server.url("/").toString());
        // Runs the crash upload synchronously against the restored server; after the default reply
        // the kept row is removed.
        new AppEventUpload(DbHelper.getCrashInstance(), NetUrlConstants.CRASH_URL).run();
        assertEquals("/plumber/exception/", posted("exception_msg", "unanswered").getString("path"));
        assertEquals(0, crashRows().size());
    }

    @Test
    public void crashHandlerInstallsOnceAndHandsTheExceptionOn() throws Exception {
        final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        CrashHandler.getInstance().installCrashHandler();
        // Installing twice must not chain the handler to itself; the exception still reaches the
        // handler set just before, exactly once.
        CrashHandler.getInstance().installCrashHandler();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        RuntimeException exception = new RuntimeException("crash");
        // Calling uncaughtException directly on the current thread checks the hand-off without
        // ending a thread.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), exception);
        assertEquals(1, handedOn.size());
        assertSame(exception, handedOn.get(0));
    }
}
