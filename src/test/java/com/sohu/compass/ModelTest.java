/*
 * Round-trips the record models through JSON. RecordItemElem writes short keys or long field names
 * depending on toJSON's flag, and ParseJSON reads the same form back when given the same flag.
 * Visible flags decide which booleans are written, and one channel value blanks the device
 * identifiers and the app list. CommonResp is read in either key form.
 */
package com.sohu.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sohu.compass.model.CommonResp;
import com.sohu.compass.model.EventActionType;
import com.sohu.compass.model.RecordItemElem;
import com.sohu.compass.model.RoutingStack;
import com.sohu.compass.model.SessionTypeEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void recordReadsBackWhatItWroteWithShortAndLongKeys() throws Exception {
        RecordItemElem item = new RecordItemElem();
        item.setUid_uid("user");
        item.setServer_action(EventActionType.session);
        item.setSession_sessiontype(SessionTypeEnum.bg);
        item.setSession_duration(42);
        item.setGeoinfo_latitude(39.9);
        item.setDevice_is_charge(true);
        // Charging state is written only because its visible flag is set.
        item.setDevice_is_charge_visible(true);
        RoutingStack stack = new RoutingStack();
        stack.setRouting("page");
        stack.setStep(2);
        item.setRouting_stack(new RoutingStack[]{stack});

        JSONObject shortKeys = new JSONObject(item.toJSON(true));
        // In the short form, the user id sits under p3 and the step of the only routing entry
        // under p45.
        assertEquals("user", shortKeys.getString("p3"));
        assertEquals(2, shortKeys.getInt("p45"));
        JSONObject longKeys = new JSONObject(item.toJSON(false));
        assertEquals("session", longKeys.getString("server_action"));

        for (boolean isShort : new boolean[]{true, false}) {
            // Parsing must use the same key form as writing. The rewritten JSON equalling the
            // original shows no field is lost in either form.
            RecordItemElem read = RecordItemElem.ParseJSON(item.toJSON(isShort), isShort);
            assertEquals("user", read.getUid_uid());
            assertEquals(EventActionType.session, read.getServer_action());
            assertEquals(SessionTypeEnum.bg, read.getSession_sessiontype());
            assertEquals(42, read.getSession_duration());
            assertEquals(39.9, read.getGeoinfo_latitude(), 0);
            assertEquals(item.toJSON(isShort), read.toJSON(isShort));
        }
        // The one-argument ParseJSON does not read long keys: given long-key JSON, it leaves uid
        // empty rather than failing.
        assertEquals("", RecordItemElem.ParseJSON(item.toJSON(false)).getUid_uid());
    }

    @Test
    public void visibleFlagsDecideTheBooleansAndHuaweiBlanksIdentifiers() throws Exception {
        RecordItemElem item = new RecordItemElem();
        // uid_login without its visible flag is left out, while device_shake with its flag is
        // written even though it is false.
        item.setUid_login(true);
        item.setDevice_shake(false);
        item.setDevice_shake_visible(true);
        JSONObject json = new JSONObject(item.toJSON(false));
        assertFalse(json.has("uid_login"));
        assertFalse(json.getBoolean("device_shake"));

        item.setUid_imei("imei");
        item.setUid_mac("mac");
        // Under this channel value the getters return empty strings, and neither form of toJSON
        // writes the IMEI, MAC or app list values.
        item.setAppmeta_channel("Huawei");
        assertEquals("", item.getUid_imei());
        assertEquals("", item.getUid_mac());
        item.setDevice_applist("apps");
        for (boolean isShort : new boolean[]{true, false}) {
            JSONObject withheld = new JSONObject(item.toJSON(isShort));
            assertFalse(withheld.toString(), withheld.toString().matches(".*\"(imei|mac|apps)\".*"));
        }
        // Switching the channel back makes the stored values visible again, so they were kept
        // rather than erased.
        item.setAppmeta_channel("other");
        assertEquals("imei", item.getUid_imei());
        assertEquals("apps", new JSONObject(item.toJSON(false)).getString("device_applist"));
    }

    @Test
    public void commonRespReadsBackWithItsOwnKeys() throws Exception {
        // The two-argument ParseJSON with false reads long keys; the one-argument form, given the
        // same JSON, yields code 0.
        CommonResp ok = CommonResp.ParseJSON("{\"code\":1,\"message\":\"fine\"}", false);
        assertEquals(1, ok.getCode());
        assertEquals("fine", ok.getMessage());
        assertEquals(0, CommonResp.ParseJSON("{\"code\":1}").getCode());

        CommonResp written = new CommonResp();
        written.setCode(5);
        written.setMessage("m");
        // toJSON(true) pairs with the one-argument ParseJSON, and toJSON(false) pairs with
        // ParseJSON(..., false).
        assertEquals(5, CommonResp.ParseJSON(written.toJSON(true)).getCode());
        assertEquals("m", CommonResp.ParseJSON(written.toJSON(false), false).getMessage());
    }
}
