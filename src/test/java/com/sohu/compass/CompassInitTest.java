/*
 * Starts the library once and checks its setup event. The event should carry the channel, user id
 * and app name given to init, along with the device id, package name, platform, version and screen
 * resolution read on the device.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sohu.compass.utils.DeviceUtils;

import org.json.JSONObject;
import org.junit.Test;

public class CompassInitTest extends CompassTestBase {

    @Test
    public void initStoresSetupEventFilledByEventUtil() throws Exception {
        initCompass();

        JSONObject setup = awaitRow("event", "server_action", "setup");
        assertEquals(CHANNEL, setup.getString("appmeta_channel"));
        assertEquals(DEVICE_ID, setup.getString("uid_uid"));
        assertEquals(APP_NAME, setup.getString("appmeta_appname"));
        // uid_sid holds the device id from DeviceUtils, while uid_uid holds the id passed to init.
        assertEquals(DeviceUtils.getDeviceId(), setup.getString("uid_sid"));
        assertEquals(app.getPackageName(), setup.getString("appmeta_appbundlename"));
        assertEquals("android", setup.getString("device_os"));
        // Pinned to the library's version string, so it must be updated whenever that string
        // changes.
        assertEquals("2.6.4", setup.getString("sdk_version"));
        assertFalse(setup.getString("device_resolution").isEmpty());
        // No login is given to init, so the setup row records uid_login as false.
        assertFalse(setup.getBoolean("uid_login"));
    }
}
