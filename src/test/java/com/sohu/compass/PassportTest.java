/*
 * Checks the passport path. Init posts an fp session to the server root, carrying the user, device
 * id, version and network code, and a start event posts ep. Each later passport event is posted
 * with the previous event as its origin and the whole seconds since that event as its duration.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;

import com.sohu.compass.utils.DeviceUtils;

import org.json.JSONObject;
import org.junit.Test;

public class PassportTest extends CompassTestBase {

    @Test
    public void initStartAndEventsArePostedWithOriginAndDuration() throws Exception {
        // posted is read without waiting, so init must post before returning, even though the
        // fixture reports no network.
        PassportAPI.init(app, "user-1", "46000", "3.1", 1, "pass", "ua");
        JSONObject fp = posted("session_sessiontype", "fp");
        assertEquals("/", fp.getString("path"));
        assertEquals("user-1", fp.getString("uid_uid"));
        assertEquals(DeviceUtils.getDeviceId(), fp.getString("uid_sid"));
        assertEquals("3.1", fp.getString("sdk_version"));
        assertEquals("46000", fp.getString("network_mnc"));

        PassportAPI.sendAppStartEvent("user-1", "46000", 1, "pass", "ua");
        assertEquals("3.1", posted("session_sessiontype", "ep").getString("sdk_version"));

        // Waiting just over a second makes the duration since the ep event come out as 1.
        Thread.sleep(1100);
        PassportAPI.sendPassportEvent("user-1", "46000", "login", 0, "pass", "ua");
        JSONObject login = posted("event", "login");
        assertEquals("event", login.getString("session_sessiontype"));
        assertEquals("ep", login.getString("event_original"));
        assertEquals(1, login.getLong("event_duration"));
        assertEquals(0, login.getInt("is_passport"));

        PassportAPI.sendPassportEvent("user-1", "46000", "logout", 0, "pass", "ua");
        // Origin follows the last event sent, so logout's origin is login.
        assertEquals("login", posted("event", "logout").getString("event_original"));
    }
}
