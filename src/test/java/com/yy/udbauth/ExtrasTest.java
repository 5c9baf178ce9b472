/*
 * Tests QR login URLs and data and the optional extras: device and header extends, the anti-cheat
 * section and its report, and the verify view. Each test runs under the TestApp rule, so SDK state
 * starts fresh. Most tests call app.init first. The before-init test relies on the rule having
 * cleared the init flag. Values the native side keeps are read back with TestApp.debug.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** QR login and the extras. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void qrLoginUrlCarriesTheDeviceDataAndLoginDataDecodes() throws Exception {
        app.init();
        String deviceData = AuthSDK.getDeviceData();
        // The devmsg value is appended as getDeviceData returns it, so the test reads it from
        // there rather than building it. A true last argument gives encryptType=1, and a null
        // third argument adds no further parameter.
        assertEquals("https://login.example/open/qrcode/init.do?encryptType=1&appid=5&clientType=1&devmsg=" + deviceData,
                AuthSDK.getQRLoginURL("5", "1", null, true));
        // The device data is URL-safe Base64 of a JSON object whose deviceid equals
        // AUtils.getDeviceId.
        JSONObject device = new JSONObject(new String(Base64.decode(deviceData, Base64.URL_SAFE)));
        assertEquals(AUtils.getDeviceId(app.app), device.getString("deviceid"));

        String loginData = "{\"qrid\":\"q1\"}";
        // The data is encoded without padding or line breaks, as a URL carries it, to show
        // decodeQRLoginData accepts unpadded URL-safe input and returns the original JSON text.
        String encoded = Base64.encodeToString(loginData.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        assertEquals(loginData, AuthSDK.decodeQRLoginData(encoded));
    }

    @Test
    public void undecodableQrLoginDataGoesToTheCloudLog() {
        app.init();
        // Bad input gives null rather than an exception, and a line is logged under the
        // decodeToken tag.
        assertNull(AuthSDK.decodeQRLoginData("%%not base64%%"));
        assertFalse(ShadowLog.getLogsForTag("decodeToken").isEmpty());
    }

    @Test
    public void extrasAreRefusedBeforeInit() {
        // Before init, the two map setters and the report return false and the two enable switches
        // throw. The QR URL still builds but carries only encryptType, with no appid, client type
        // or device data.
        assertFalse(AuthSDK.setDeviceInfoExtend(Collections.singletonMap("d", "1")));
        assertFalse(AuthSDK.setHeaderExtend(Collections.singletonMap("h", "1")));
        assertFalse(AuthSDK.sendAntiReportReq());
        assertThrows(RuntimeException.class, () -> AuthSDK.setAntiSectionEnable(true));
        assertThrows(RuntimeException.class, () -> AuthSDK.setVerifyViewEnable(true, null));
        assertEquals("https://login.example/open/qrcode/init.do?encryptType=0", AuthSDK.getQRLoginURL(null, null, null, false));
    }

    @Test
    public void extendsReachTheNativeSide() throws Exception {
        app.init();
        assertTrue(AuthSDK.setDeviceInfoExtend(Collections.singletonMap("d", "1")));
        assertTrue(AuthSDK.setHeaderExtend(Collections.singletonMap("h", "2")));
        // A null map is refused even after init.
        assertFalse(AuthSDK.setHeaderExtend(null));
        assertEquals("1", new JSONObject(TestApp.debug("deviceinfo_extend")).getString("d"));
        assertEquals("2", new JSONObject(TestApp.debug("header_extend")).getString("h"));
        AuthSDK.unUseNewFeature();
        assertEquals("false", TestApp.debug("new_feature"));
    }

    @Test
    public void antiReportIsSentOnlyWithTheAntiSectionOn() {
        app.init();
        // With the anti section off, the report call still returns true but nothing is sent.
        assertTrue(AuthSDK.sendAntiReportReq());
        assertTrue(app.sent.isEmpty());

        AuthSDK.setAntiSectionEnable(true);
        assertEquals("true", TestApp.debug("anti_section"));
        assertTrue(AuthSDK.sendAntiReportReq());
        // Once the section is on, one 20-byte packet goes out on ANTI_REPORT_URI. TestApp does not
        // pass that URI on to app.server, so no answer comes back.
        assertEquals(ShadowAuthJNI.ANTI_REPORT_URI, (int) app.sentUris.get(0));
        assertEquals(20, app.sent.get(0).length);

        AuthSDK.setAntiSectionEnable(false);
        AuthSDK.sendAntiReportReq();
        // Turning the section off again stops further reports, so the count stays at one.
        assertEquals(1, app.sent.size());
    }
}
