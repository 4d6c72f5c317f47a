/*
 * Robolectric tests of the upload path. The tests seed DbHelper tables, run AppEventUpload
 * directly or start it through a connectivity broadcast, and then check what reached the mock
 * server and which rows are left. They use helpers from CompassTestBase: tests set reply before an
 * upload runs and read posts afterwards.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sohu.compass.database.DbHelper;
import com.sohu.compass.model.EventActionType;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.net.NetUrlConstants;
import com.sohu.compass.upload.AppEventUpload;
import com.sohu.compass.upload.AppEventUploadTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class UploadTest extends CompassTestBase {

    /**
     * Builds the serialized string that DbHelper.insertEvent stores. Only the action, message and
     * timestamp are set, because these are the fields the tests assert on.
     */
    private static String record(EventActionType action, String message, long timeStamp) {
        RecordItemElem item = new RecordItemElem();
        item.setServer_action(action);
        item.setException_msg(message);
        item.setTime_stamp(timeStamp);
        return item.toString();
    }

    /**
     * Idling the main looper lets receivers on the main thread handle the broadcast before this
     * method returns. Without it, the schedule checks that follow could see the old state.
     */
    private void changeNetwork(boolean connected) {
        setNetwork(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the private executor of the singleton by reflection. It is null until a connection has
     * started the schedule.
     */
    private static ExecutorService uploadSchedule() throws Exception {
        return (ExecutorService) field(AppEventUploadTask.class, "mScheduledExecutorService").get(AppEventUploadTask.getInstance());
    }

    @Test
    public void connectingStartsTheScheduleAndSendsAtOnceAndLosingStopsIt() throws Exception {
        initCompass();
        DbHelper.getCrashInstance().insertEvent("event", record(EventActionType.exception, "stored crash", System.currentTimeMillis()));
        assertNull(uploadSchedule());

        changeNetwork(true);
        // Connecting sends the setup statis event first, then the row stored in the crash database
        // to the exception path.
        assertEquals("/plumber/statis/", awaitPost("server_action", "setup").getString("path"));
        assertEquals("/plumber/exception/", awaitPost("exception_msg", "stored crash").getString("path"));
        await(() -> DbHelper.getInstance().getCountNum("event") == 0 && DbHelper.getCrashInstance().getCountNum("event") == 0);
        assertFalse(uploadSchedule().isShutdown());

        changeNetwork(false);
        // The same executor object is still held in the field, only shut down, so the field is not
        // reset to null.
        assertTrue(uploadSchedule().isShutdown());
    }

    @Test
    public void rowsAreDeletedOnlyWhenTheServerAnswersOkAndStaleRowsAreDroppedUnsent() throws Exception {
        DbHelper db = DbHelper.getInstance();
        long now = System.currentTimeMillis();
        // 25 h is 90,000,000 ms before now. The stale row is removed without being posted, so only
        // "fresh" reaches the server.
        db.insertEvent("event", record(EventActionType.session, "stale", now - 25L * 60 * 60 * 1000));
        db.insertEvent("event", record(EventActionType.session, "fresh", now));

        // Code 0 counts as a refusal, so the fresh row stays in the table.
        reply = "{\"code\":0,\"message\":\"refused\"}";
        AppEventUpload upload = new AppEventUpload(db, NetUrlConstants.EVENT_URL);
        upload.run();
        assertEquals(1, posts.size());
        assertEquals("fresh", posts.get(0).getString("exception_msg"));
        assertEquals(1, db.getCountNum("event"));

        // Within 10 s of the last run nothing is sent.
        upload.run();
        assertEquals(1, posts.size());

        // Nothing listens on loopback port 1, so the post fails and the row is kept. New instances
        // can send within 10 s of the first instance's run.
        System.setProperty("compass.server", "http://127.0.0.1:1");
        new AppEventUpload(db, NetUrlConstants.EVENT_URL).run();
        assertEquals(1, db.getCountNum("event"));

        // Points the library back at the mock server's root URL.
        System.setProperty("compass.server", server.url("/").toString());
        reply = "{\"code\":1}";
        new AppEventUpload(db, NetUrlConstants.EVENT_URL).run();
        // The fresh row is posted a second time, and the code 1 answer deletes it.
        assertEquals(2, posts.size());
        assertEquals(0, db.getCountNum("event"));
    }

    @Test
    public void readsAndDeletesGoOldestFirstUpToTheLimit() throws Exception {
        DbHelper db = DbHelper.getInstance();
        List<RecordItemElem> items = new ArrayList<>();
        // 1001 rows, one past the 1000-row read limit.
        for (int i = 0; i < 1001; i++) {
            RecordItemElem item = new RecordItemElem();
            item.setException_msg("row " + i);
            items.add(item);
        }
        assertTrue(db.insertEvents("temp_event", items));

        List<String> read = db.getAllEvents("temp_event");
        // The read caps at 1000 rows and returns them in insertion order, row 0 to row 999.
        assertEquals(1000, read.size());
        assertTrue(read.get(0).contains("\"row 0\""));
        assertTrue(read.get(999).contains("\"row 999\""));

        // Deleting 1000 removes the oldest rows and leaves only row 1000.
        db.deleteOldEvent("temp_event", 1000);
        assertEquals(1, db.getCountNum("temp_event"));
        assertTrue(db.getAllEvents("temp_event").get(0).contains("\"row 1000\""));
    }
}
