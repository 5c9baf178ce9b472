/*
 * Tests the log paths: the authLog forms reaching the log callback and logcat, KLog setup of
 * RuntimeInfo, and the native side's log and Hiido report after a login. ShadowLog is cleared
 * before each test, so the first entry read under a tag belongs to that test.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tv.athena.util.RuntimeInfo;

/** The SDK's and the native side's logs. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    /**
     * Collects, in order, each line the log callback receives.
     */
    private final List<String> lines = new ArrayList<String>();
    @Rule
    public final TestApp app = new TestApp();

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    @Test
    public void authLogFormsReachTheLogCallback() {
        AuthSDK.setLogCallback(lines::add);
        AuthSDK.authLog("one");
        AuthSDK.authLog("tag:", "two");
        AuthSDK.authLog("tag:", "three", new IllegalStateException("x"));
        // The one-argument form prefixes UDBAuth. The tagged forms join tag and message with
        // nothing between, and the throwable form appends the exception's toString.
        assertEquals("UDBAuthone", lines.get(0));
        assertEquals("tag:two", lines.get(1));
        assertEquals("tag:threejava.lang.IllegalStateException: x", lines.get(2));
        assertFalse(ShadowLog.getLogsForTag("UDBAuth").isEmpty());
    }

    @Test
    public void initKlogSetsTheRuntimeAndLogsAtInfo() {
        AuthSDK.initKlog(app.app);
        assertEquals(app.app.getPackageName(), RuntimeInfo.sPackageName);
        // sIsMainProcess must match whether the process name equals the package name.
        assertEquals(RuntimeInfo.sPackageName.equals(RuntimeInfo.sProcessName), RuntimeInfo.sIsMainProcess);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("UDBAuth").get(0);
        // The ready line is logged at INFO under the UDBAuth tag, and the message also carries the
        // UDBAuth prefix.
        assertEquals(Log.INFO, item.type);
        assertEquals("UDBAuthKLog is ready", item.msg);
    }

    @Test
    public void nativeLogAndHiidoReportsFollowALogin() {
        app.init();
        AuthSDK.setLogCallback(lines::add);
        app.server.addAccount("alice", AuthSDK.getPasswdSha1("pw"), null);
        app.login("alice", "pw");
        // A login sends the native side's lines through the same callback, and the last of them is
        // the handling of the op 1 response.
        assertTrue(lines.get(lines.size() - 1).startsWith("udbnative:handleResponse op=1"));
        String report = ShadowLog.getLogsForTag("Hiido").get(0).msg;
        // The report names appid 5060 from TestApp.init, uid 0 and the op 1 return code, and ends
        // with code=0.
        assertTrue(report, report.startsWith("appid=5060 uid=0 returnCode op_1="));
        assertTrue(report, report.endsWith(" code=0"));
    }
}
