/*
 * Tests SDK initialisation through UdbAuthSDKProxy and each AuthSDK.init overload, reading what
 * reached the native side with TestApp.debug. The rule resets the init flag and the network
 * receiver around each test, so each one starts uninitialised. One test checks that a connectivity
 * broadcast updates the carrier type the native side holds. Another checks that an empty appid
 * leaves every later call refused.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Initialising the SDK. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void proxyInitHandsTheDeviceAndAppToTheNativeSide() throws Exception {
        // proxy.init returns true and sets initOK. The udb_info JSON then holds appid, appkey, a
        // 32-character device id equal to AUtils.getDeviceId, and a deviceinfo JSON string with a
        // model field.
        assertTrue(app.proxy.init(app.app, "5060", "key"));
        assertTrue(AuthSDK.initOK());

        JSONObject info = new JSONObject(TestApp.debug("udb_info"));
        assertEquals("5060", info.getString("appid"));
        assertEquals("key", info.getString("appkey"));
        assertEquals(AUtils.getDeviceId(app.app), info.getString("deviceid"));
        assertEquals(32, info.getString("deviceid").length());
        assertTrue(new JSONObject(info.getString("deviceinfo")).has("model"));
        // The verify appid list starts as yyim. SessionTest shows insertVerifyAppid appending to
        // it after a comma.
        assertEquals("yyim", TestApp.debug("verify_appids"));
        assertEquals("5060", Global.getAppId());

        // A second init with other values still returns true but leaves the first appid in
        // udb_info, so the first init holds until the rule resets the SDK.
        assertTrue(app.proxy.init(app.app, "other", "other"));
        assertEquals("5060", new JSONObject(TestApp.debug("udb_info")).getString("appid"));
    }

    @Test
    public void connectivityChangesPassTheCarrierTypeOn() throws Exception {
        // Given a short-lived context such as an Activity, the receiver goes on the application's.
        assertTrue(app.proxy.init(new ContextWrapper(app.app) {
            @Override
            public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                throw new IllegalStateException();
            }
        }, "5060", "key"));
        // Before any broadcast, the carrier type reads 0.
        assertEquals("0", TestApp.debug("carrier_type"));
        app.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The broadcast is handled on the main looper, so the looper must be idled before the
        // native value is read. After that the value equals AUtils.getCarrierType, which here is
        // not 0.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String carrier = TestApp.debug("carrier_type");
        assertEquals(Integer.toString(AUtils.getCarrierType(app.app)), carrier);
        assertNotEquals("0", carrier);
    }

    @Test
    public void everyOverloadInitialisesAndPassesItsExtends() throws Exception {
        // Each overload puts its extra arguments into udb_info. A true fifth argument sets
        // enableAnony, a true sixth sets enableFast, and a string sixth sets uid. The maps arrive
        // as the header_extend and deviceinfo_extend JSON objects.
        assertTrue(AuthSDK.init(app.app, "1", "k", "0", true));
        assertTrue(new JSONObject(TestApp.debug("udb_info")).getBoolean("enableAnony"));
        // The SDK is reset between calls, because a second init keeps the first udb_info, as the
        // proxy test shows.
        TestApp.reset();
        assertTrue(AuthSDK.init(app.app, "2", "k", "0", false, true));
        assertTrue(new JSONObject(TestApp.debug("udb_info")).getBoolean("enableFast"));
        TestApp.reset();
        assertTrue(AuthSDK.init(app.app, "3", "k", "0", false, "77"));
        assertEquals("77", new JSONObject(TestApp.debug("udb_info")).getString("uid"));
        TestApp.reset();
        assertTrue(AuthSDK.init(app.app, "4", "k", "0", false, true, Collections.singletonMap("h", "1"), null));
        assertEquals("1", new JSONObject(TestApp.debug("udb_info")).getJSONObject("header_extend").getString("h"));
        TestApp.reset();
        assertTrue(AuthSDK.init(app.app, "5", "k", "0", false, "0", null, Collections.singletonMap("d", "2")));
        assertEquals("2", new JSONObject(TestApp.debug("udb_info")).getJSONObject("deviceinfo_extend").getString("d"));
    }

    @Test
    public void anEmptyAppIdIsRefusedAndCallsStayOff() {
        // An empty appid makes init fail and leaves initOK false, so later calls such as
        // setHeaderExtend return false just as before init.
        assertFalse(app.proxy.init(app.app, "", "key"));
        assertFalse(AuthSDK.initOK());
        assertFalse(AuthSDK.setHeaderExtend(Collections.singletonMap("h", "1")));
    }
}
