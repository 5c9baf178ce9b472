/*
 * Tests a request's round trip. TestApp marshals a request and the proxy passes the packet to
 * app.server through sendReqToServer. The answer is fed back, and the resulting UI event is read
 * from app.events. The cases are a success, a wrong password, calls before init, and a timeout
 * while the network is closed.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request goes to the server through the app and its event comes back. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void passwordLoginRoundTrip() throws Exception {
        app.init();
        String uid = app.server.addAccount("alice", AuthSDK.getPasswdSha1("pw"), null);
        // The generated context must come back unchanged in the event, which is how a caller
        // matches an event to its request.
        String context = AuthSDK.generateContext();

        AuthEvent.AuthBaseEvent event = app.send(new AuthRequest.LoginReq("alice", AuthSDK.getPasswdSha1("pw"), 0, null, context));

        // A login goes out on uri 1 and returns opCmd 1 with errCode 0. After that, the real uid
        // is the account's.
        assertEquals(1, (int) app.sentUris.get(0));
        assertEquals(1, event.opCmd);
        assertEquals(context, event.context);
        assertEquals(0, event.errCode);
        assertEquals(Long.parseLong(uid), AuthSDK.getRealUid());
    }

    @Test
    public void nothingIsSentOrHandledBeforeInit() {
        // The callback is set without init, so the false returns and the empty sent list show the
        // proxy refuses both directions until init succeeds.
        app.proxy.setIUdbAuthCallback(app);
        assertFalse(app.proxy.sendRequestToAuth(new AuthRequest.CancelReq("c").marshall()));
        assertFalse(app.proxy.handleResponseByAuth("{}".getBytes()));
        assertTrue(app.sent.isEmpty());
    }

    @Test
    public void aWrongPasswordGivesAnErrorEventAndNoSession() {
        app.init();
        app.server.addAccount("alice", AuthSDK.getPasswdSha1("pw"), null);
        AuthEvent.AuthBaseEvent event = app.login("alice", "wrong");
        // A wrong password comes back as the server's bad-credentials code and leaves no session
        // or passport.
        assertEquals(Integer.parseInt(AuthServerStub.ERR_BAD_CREDENTIALS), event.errCode);
        assertFalse(AuthSDK.isLoginOK());
        assertNull(AuthSDK.getPassport());
    }

    @Test
    public void aRequestSentWhileTheNetworkIsClosedTimesOut() {
        app.init();
        // With the network closed and separate timeout mode on, the login is never sent. The event
        // comes back during the send call as a TimeoutEvent carrying TIMEOUT_CODE.
        app.proxy.setNetStatus(UdbAuthSDKProxy.AuthNetState.UDBAUTH_NETSTATUS_CLOSE.ordinal());
        AuthSDK.setTimeoutMode(AuthSDK.Mode.Separate);

        AuthEvent.AuthBaseEvent event = app.login("alice", "pw");

        assertTrue(event instanceof AuthEvent.TimeoutEvent);
        assertEquals(Integer.parseInt(ShadowAuthJNI.TIMEOUT_CODE), event.errCode);
        assertTrue(app.sent.isEmpty());
    }
}
