/*
 * Robolectric tests that call initCompass, drive activities with ActivityController, then check
 * rows of the event table. Rows are written on background threads, so checks go through awaitRow
 * and await rather than a single read.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;

import com.sohu.compass.database.DbHelper;
import com.sohu.compass.model.AppOpenType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Sessions, start types, pages and user context, driven through the activity lifecycle that
 * Compass.init hooks.
 */
public class ActivityLifeCycleTest extends CompassTestBase {

    /**
     * Empty activities whose simple class names appear in the pageinfo fields.
     */
    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static ActivityController<FirstActivity> launch(Intent intent) {
        // setup drives the activity through create, start and resume, so it reaches the
        // foreground.
        return Robolectric.buildActivity(FirstActivity.class, intent).setup();
    }

    @Test
    public void foregroundBackgroundAndForegroundGiveSessionsFfBgEf() throws Exception {
        initCompass();
        ActivityController<FirstActivity> activity = launch(launcherIntent());
        JSONObject ff = awaitRow("event", "session_sessiontype", "ff");
        assertEquals(CHANNEL, ff.getString("appmeta_channel"));
        assertFalse(ff.has("session_appname3rd"));

        // Waits just over a second so that the bg row's session_duration reaches at least 1.
        Thread.sleep(1100);
        activity.pause().stop();
        JSONObject bg = awaitRow("event", "session_sessiontype", "bg");
        assertTrue(bg.getLong("session_duration") >= 1);

        activity.restart().resume();
        awaitRow("event", "session_sessiontype", "ef");
        // Coming back yields ef, and the count shows that no second ff row was written.
        assertEquals(1, count("event", "session_sessiontype", "ff"));
    }

    @Test
    public void startTypeComesFromTheLaunchIntent() throws Exception {
        initCompass();
        ActivityController<FirstActivity> push = launch(launcherIntent().putExtra(AppStartType.PENDING_OPEN, true));
        assertEquals(AppOpenType.PushStartType, AppStartType.get());
        // The PENDING_OPEN extra is expected to be gone from the activity's intent after the start
        // type is read.
        assertFalse(push.get().getIntent().hasExtra(AppStartType.PENDING_OPEN));
        assertFalse(awaitRow("event", "session_sessiontype", "ff").has("session_appname3rd"));
        push.pause().stop();
        awaitRow("event", "session_sessiontype", "bg");

        // A VIEW intent with a URI counts as a third-party start, whose ef row names "default" as
        // session_appname3rd.
        ActivityController<FirstActivity> thirdParty = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("compass://open")));
        assertEquals("default", awaitRow("event", "session_sessiontype", "ef").getString("session_appname3rd"));
        thirdParty.pause().stop();
        // There are now two bg rows: one from the push session and one from this one.
        await(() -> count("event", "session_sessiontype", "bg") == 2);

        launch(new Intent(Intent.ACTION_VIEW).putExtra(AppStartType.APP_INSIDE, true));
        await(() -> count("event", "session_sessiontype", "ef") == 2);
        // The APP_INSIDE extra marks a start from inside the app, so the second ef row carries no
        // third-party name.
        assertFalse(rows(DbHelper.getInstance(), "event", "session_sessiontype", "ef").get(1).has("session_appname3rd"));

        // A running activity that another app opens again is judged by the intent it gets.
        assertEquals(AppOpenType.AppStartType, AppStartType.get());
        // The platform hands a new intent to the instrumentation, which Robolectric's newIntent skips.
        ActivityThread.currentActivityThread().getInstrumentation().callActivityOnNewIntent(
                launch(launcherIntent()).get(), new Intent(Intent.ACTION_VIEW, Uri.parse("compass://again")));
        assertEquals(AppOpenType.ThirdPartyAppStartType, AppStartType.get());
    }

    @Test
    public void pageJumpsAreStoredOnlyWhilePageRecordingIsOn() throws Exception {
        initCompass();
        Compass.enableRecordPage(true);
        ActivityController<FirstActivity> first = launch(launcherIntent());
        first.pause();
        // The calls follow the platform's order for a forward jump: the first activity pauses, the
        // second comes up, then the first stops.
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        first.stop();
        second.pause();
        // Going back reverses this, and the page row written then names FirstActivity as both the
        // target and the parent page.
        first.restart().resume();
        second.stop().destroy();

        JSONObject back = awaitRow("event", "pageinfo_topage", "FirstActivity");
        assertEquals("FirstActivity", back.getString("pageinfo_parentpage"));
        assertEquals("SecondActivity", back.getString("pageinfo_currentpage"));
        assertEquals("page", back.getString("server_action"));
        // Only the forward jump stored a row with SecondActivity as its target.
        assertEquals(1, count("event", "pageinfo_topage", "SecondActivity"));

        Compass.enableRecordPage(false);
        first.pause();
        Robolectric.buildActivity(SecondActivity.class).setup().pause().stop();
        first.stop();
        // Going to the background is queued after any page event that this jump could store.
        awaitRow("event", "session_sessiontype", "bg");
        // With recording off, the second jump to SecondActivity adds no row, so the count is still
        // 1.
        assertEquals(1, count("event", "pageinfo_topage", "SecondActivity"));
    }

    @Test
    public void userContextShowsInTheNextEvent() throws Exception {
        initCompass();
        Compass.set_uid_uid("user-9");
        Compass.setUidLogin(true);
        Compass.setUidPhoneNumber("13800000000");
        // setLocationInfo takes longitude first, then latitude, city and country, matching the
        // assertions below.
        Compass.setLocationInfo(116.4, 39.9, "Beijing", "China");
        launch(launcherIntent());

        JSONObject ff = awaitRow("event", "session_sessiontype", "ff");
        assertEquals("user-9", ff.getString("uid_uid"));
        assertTrue(ff.getBoolean("uid_login"));
        assertEquals("13800000000", ff.getString("uid_phone_number"));
        assertEquals("Beijing", ff.getString("geoinfo_city"));
        assertEquals("China", ff.getString("geoinfo_country"));
        // A delta of 0 demands exactly the coordinates set above.
        assertEquals(116.4, ff.getDouble("geoinfo_longitude"), 0);
        assertEquals(39.9, ff.getDouble("geoinfo_latitude"), 0);
    }
}
