/*
 * Checks how a push start marked as pending is settled: if nothing confirms it within about a
 * second on the main looper, it falls back to an app start, but a launcher intent arriving within
 * that second keeps it a push start.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sohu.compass.model.AppOpenType;

import org.junit.Test;

import java.time.Duration;

public class AppStartTypeTest extends CompassTestBase {

    private static Intent push() {
        return new Intent("push").putExtra(AppStartType.PENDING_OPEN, true);
    }

    @Test
    public void pushFromServiceOrReceiverIsTakenBackWithoutAnActivityInTime() throws Exception {
        AppStartType.checkPushType(push(), false);
        assertEquals(AppOpenType.PushStartType, AppStartType.get());
        // Advancing the main looper by one second runs the delayed check left by checkPushType, so
        // the type reverts to an app start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(AppOpenType.AppStartType, AppStartType.get());

        AppStartType.checkPushType(push(), false);
        // A launcher intent inside the same window counts as the confirming start, so the push
        // type survives the wait.
        AppStartType.checkThirdAppType(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(AppOpenType.PushStartType, AppStartType.get());
    }
}
