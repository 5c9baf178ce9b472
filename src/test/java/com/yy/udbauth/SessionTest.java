/*
 * Tests the session state after a login (uid, passport, tokens, cookies, OTP and credit) and the
 * calls that renew, end or shift it. setUp inits the SDK, adds alice with baidu id 778899 and logs
 * her in, so each test starts logged in. The TestApp rule resets everything afterwards.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session after a login, and its control. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final TestApp app = new TestApp();
    private String uid;

    @Before
    public void setUp() {
        app.init();
        uid = app.server.addAccount("alice", AuthSDK.getPasswdSha1("pw"), "778899");
        app.login("alice", "pw");
    }

    @Test
    public void sessionDataIsReadAfterALogin() {
        assertTrue(AuthSDK.isLoginOK());
        assertEquals(Long.parseLong(uid), AuthSDK.getRealUid());
        // The anonymous uid stays 0 after a real login.
        assertEquals(0, AuthSDK.getAnonyUid());
        assertEquals("alice", AuthSDK.getPassport());
        // getPassword returns the SHA-1 form the login sent, not the plain text.
        assertEquals(AuthSDK.getPasswdSha1("pw"), AuthSDK.getPassword());
        assertEquals(778899L, AuthSDK.getBaiduId());
        assertNotNull(AuthSDK.getCredit(uid));

        // getTokenB gives 20 raw bytes for an appid. getToken is the same bytes in Base64 without
        // wrapping, and tokens differ between appids.
        byte[] raw = AuthSDK.getTokenB("5060");
        assertEquals(20, raw.length);
        assertEquals(Base64.encodeToString(raw, Base64.NO_WRAP), AuthSDK.getToken("5060"));
        assertNotEquals(AuthSDK.getToken("5060"), AuthSDK.getToken("other"));
        // The 2 variants and the passport variants keep the same Base64 relation. A passport with
        // no session gives null.
        assertEquals(Base64.encodeToString(AuthSDK.getTokenB2("5060", "p"), Base64.NO_WRAP), AuthSDK.getToken2("5060", "p"));
        assertArrayEquals(AuthSDK.getTokenByPassportB("alice", "5060"),
                Base64.decode(AuthSDK.getTokenByPassport("alice", "5060"), Base64.DEFAULT));
        assertNull(AuthSDK.getTokenByPassport("bob", "5060"));
        assertNotNull(AuthSDK.getWebToken());
        assertNotNull(AuthSDK.getTicket());
        assertTrue(new String(AuthSDK.getYYCookies()).contains("yyuid=" + uid));
        // The OTP is six digits, and passing the session's uid gives the same value as the default
        // form.
        assertTrue(AuthSDK.getOTP("5060").matches("\\d{6}"));
        assertEquals(AuthSDK.getOTP("5060"), AuthSDK.getOTP("5060", uid));
        assertEquals("lgn", AuthSDK.getSrvNameByUri("udb://lgn/path"));
        // insertVerifyAppid appends after the initial yyim, separated by a comma.
        AuthSDK.insertVerifyAppid("game");
        assertEquals("yyim,game", TestApp.debug("verify_appids"));
    }

    @Test
    public void storedCreditLogsInAgainUntilCleared() {
        // The credit stored at login lets a credit login succeed without the password.
        AuthEvent.AuthBaseEvent ok = app.send(new AuthRequest.CreditLoginReq(uid, 0, null, AuthSDK.generateContext()));
        assertEquals(0, ok.errCode);

        // After clearCredit, three lookups find nothing: getCredit, the uid form of getOTP, and a
        // CreditLoginReq built without an explicit credit.
        AuthSDK.clearCredit(uid);
        assertNull(AuthSDK.getCredit(uid));
        assertNull(AuthSDK.getOTP("5060", uid));
        assertNull(new AuthRequest.CreditLoginReq(uid, 0, null, "c").credit);
    }

    @Test
    public void aCreditTheServerDidNotIssueIsRefused() {
        // An explicit credit that app.server never issued is refused with the bad-credentials
        // code.
        AuthEvent.AuthBaseEvent event = app.send(new AuthRequest.CreditLoginReq(uid, "forged", 0, null, AuthSDK.generateContext()));
        assertEquals(Integer.parseInt(AuthServerStub.ERR_BAD_CREDENTIALS), event.errCode);
    }

    @Test
    public void reAuthSendsACreditLoginForTheSession() {
        // sent is cleared so index 0 is the reAuth packet, which must carry the session's uid as a
        // JSON string.
        app.sent.clear();
        app.proxy.reAuth();
        AuthEvent.AuthBaseEvent event = app.events.get(app.events.size() - 1);
        assertEquals(AuthRequest.OpCmd.OP_CREDIT_LOGIN, event.opCmd);
        assertEquals(0, event.errCode);
        assertTrue(new String(app.sent.get(0)).contains("\"uid\":\"" + uid + "\""));

        // After setCreditLoginUid names another uid, reAuth sends nothing, so the packet count
        // stays the same.
        AuthSDK.setCreditLoginUid("12345");
        int before = app.sent.size();
        app.proxy.reAuth();
        assertEquals(before, app.sent.size());
    }

    @Test
    public void logoutEndsTheSession() {
        // After logout the uid is 0, and the token, web token and passport are all null.
        app.proxy.logout();
        assertFalse(AuthSDK.isLoginOK());
        assertEquals(0, AuthSDK.getRealUid());
        assertNull(AuthSDK.getToken("5060"));
        assertNull(AuthSDK.getWebToken());
        assertNull(AuthSDK.getPassport());
    }

    @Test
    public void syncServerTimeMovesTheOtp() {
        String now = AuthSDK.getOTP("5060");
        // Moving the server time an hour ahead changes the OTP, so the OTP follows the synced
        // server time, not just the local clock.
        app.proxy.syncServerTime((int) (System.currentTimeMillis() / 1000) + 3600);
        assertNotEquals(now, AuthSDK.getOTP("5060"));
    }

    @Test
    public void deInitStopsTheSdkOnce() {
        // After deInit, requests are refused and the session reads as logged out. A second deInit
        // must return quietly, as TestApp.reset also calls it.
        AuthJNI.instance().deInit();
        assertFalse(app.proxy.sendRequestToAuth(new AuthRequest.CancelReq("c").marshall()));
        assertFalse(AuthSDK.isLoginOK());
        AuthJNI.instance().deInit();
    }
}
