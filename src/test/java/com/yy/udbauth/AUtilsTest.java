/*
 * Checks the helpers under Robolectric: password hashing, user-type rules, version comparison,
 * context generation, unsigned widening and manifest lookups.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.yy.udbauth.ui.WebAuthActivity;
import com.yy.udbauth.yyproto.utils.IntegerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helpers' rules. */
@RunWith(RobolectricTestRunner.class)
public class AUtilsTest {
    @Test
    public void passwordSha1IsLowerCaseHex() {
        // These are the standard SHA-1 digests of "abc" and of the empty string, in lowercase hex,
        // checked through both the AuthSDK and AUtils entry points.
        assertEquals("a9d6c8324dd7c13bf798e82164c14c0bfe27f39f", AuthSDK.getPasswdSha1("abc"));
        assertEquals("da65b2d789c8e4755ffccaefdd482ef14ac16e40", AUtils.getPasswdSha1(""));
    }

    @Test
    public void userTypeFollowsTheNameRules() {
        // Expected here: 11 digits starting with 1, or a 00 prefix, give 3; the other digit
        // strings give 2; an address with @ gives 1; a plain name gives 0; empty or null gives 9.
        assertEquals(3, AUtils.getType("13800000000"));
        assertEquals(3, AUtils.getType("0085212345678"));
        assertEquals(2, AUtils.getType("10086"));
        assertEquals(2, AUtils.getType("23800000000"));
        assertEquals(1, AUtils.getType("a@b.com"));
        assertEquals(0, AUtils.getType("alice"));
        assertEquals(9, AUtils.getType(""));
        assertEquals(9, AUtils.getType(null));
    }

    @Test
    public void versionsCompareByNumberThenByLength() {
        // Parts compare as numbers, so 10 beats 9. When one version is a prefix of the other, the
        // longer one wins. null sorts below any value, and two nulls are equal.
        assertEquals(1, AUtils.compareVersion("2.10.0", "2.9.9"));
        assertEquals(-1, AUtils.compareVersion("2.11", "2.11.1"));
        assertEquals(0, AUtils.compareVersion(null, null));
        assertEquals(1, AUtils.compareVersion("1", null));
        assertEquals(-1, AUtils.compareVersion(null, "1"));
        assertTrue(AUtils.compareVersion("1.a", "1.b") < 0);
    }

    @Test
    public void contextsAreUniqueAndUnsignedValuesWiden() {
        Global.setAppId("app");
        // Contexts start with the app id, and two calls in a row must differ.
        String first = AuthSDK.generateContext();
        assertTrue(first.startsWith("app"));
        assertTrue(!first.equals(AuthSDK.generateContext()));
        // -1 read as unsigned 32 bits is 2^32 - 1 = 4294967295; read as unsigned 16 bits it is
        // 65535.
        assertEquals(4294967295L, IntegerUtil.getUnsignedInt(-1));
        assertEquals(65535, IntegerUtil.getUnsingedShort((short) -1));
    }

    @Test
    public void activityChecksAndAppInfoReadTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        Global.setContext(app);
        // Only activities declared in the test manifest count, and the bare Activity class is not
        // declared there.
        assertTrue(AUtils.isActivityDeclared(app, WebAuthActivity.class));
        assertFalse(AUtils.isActivityDeclared(app, Activity.class));
        assertFalse(AUtils.isActivityExist(app, new Intent("no.such.action")));
        assertEquals("com.yy.udbauthsdk", Global.getAppPackageName());
    }
}
