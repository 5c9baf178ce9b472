/*
 * Tests that module events from the native side reach handlers registered with YYAuthHandlerMgr as
 * Android Messages on the main looper, and that module requests are marshalled and sent. setUp
 * registers a handler that refuses kickoff and copies each message it gets, since the looper
 * recycles a Message after dispatch. tearDown removes the handler so it does not carry into later
 * tests. Each test idles the main looper before reading received.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;


import com.yy.udbauth.mobile.YYAuthHandler;
import com.yy.udbauth.mobile.YYAuthHandlerMgr;
import com.yy.udbauth.mobile.YYAuthMessage;
import com.yy.udbauth.yyproto.outlet.AuthLoginEvent;

import com.yy.udbauth.yyproto.base.AuthMshBuffer;
import com.yy.udbauth.yyproto.base.AuthProtoReq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native side's module events reach the app's handlers as messages. */
@RunWith(RobolectricTestRunner.class)
public class ModuleEventTest {
    private final List<Message> received = new ArrayList<Message>();
    private final YYAuthHandler handler = new YYAuthHandler(Looper.getMainLooper()) {
        @Override
        public boolean canHandleMessage(int message) {
            // Returning false for onKickoff keeps that message from this handler, which the
            // dropped-events test relies on.
            return message != YYAuthMessage.AuthLoginMessage.onKickoff;
        }

        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    };

    @Rule
    public final TestApp app = new TestApp();

    @Before
    public void setUp() {
        app.init();
        // app.init runs first so the native side is up before any event can be raised.
        YYAuthHandlerMgr.instance().add(handler);
    }

    @After
    public void tearDown() {
        YYAuthHandlerMgr.instance().remove(handler);
    }

    @Test
    public void nativeEventsArriveAsMessages() {
        String uid = app.server.addAccount("alice", AuthSDK.getPasswdSha1("pw"), null);
        app.login("alice", "pw");
        app.proxy.setNetStatus(UdbAuthSDKProxy.AuthNetState.UDBAUTH_NETSTATUS_READY.ordinal());
        app.proxy.logout();
        // Messages are posted, so nothing arrives until the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Three messages arrive in order. First is onMyInfo after the login, with the account's
        // uid in the first element of its Object[] payload. Next is onStatus with payload {3}
        // after the net status change, then onLogout.
        assertEquals(3, received.size());
        assertEquals(YYAuthMessage.AuthLoginMessage.onMyInfo, received.get(0).what);
        AuthLoginEvent.ETMyInfo info = (AuthLoginEvent.ETMyInfo) ((Object[]) received.get(0).obj)[0];
        assertEquals(Long.parseLong(uid), info.uid);
        assertEquals(YYAuthMessage.ReportMessage.onStatus, received.get(1).what);
        assertArrayEquals(new Object[]{3}, (Object[]) received.get(1).obj);
        assertEquals(YYAuthMessage.AuthLoginMessage.onLogout, received.get(2).what);
    }

    @Test
    public void failedAndAnonymousLoginsHaveTheirOwnMessages() {
        // An unknown account gives onLoginNGRes with the bad-credentials code, and an anonymous
        // login gives onMyInfoAnonym with the anonymous uid.
        app.login("nobody", "pw");
        app.send(new AuthRequest.AnonymousReq(AuthSDK.generateContext(), null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals(YYAuthMessage.AuthLoginMessage.onLoginNGRes, received.get(0).what);
        assertEquals(Integer.parseInt(AuthServerStub.ERR_BAD_CREDENTIALS),
                ((AuthLoginEvent.ETLoginRes) ((Object[]) received.get(0).obj)[0]).resCode);
        assertEquals(YYAuthMessage.AuthLoginMessage.onMyInfoAnonym, received.get(1).what);
        assertEquals(AuthSDK.getAnonyUid(), ((AuthLoginEvent.ETMyInfo) ((Object[]) received.get(1).obj)[0]).uid);
    }

    @Test
    public void unknownEventsModulesRefusedMessagesAndRevokedWatchersAreDropped() {
        // The calls cover an unknown event type 99 in module 0, an unknown module 7, module 3
        // event 4, a kickoff the handler refuses, and a logout after the watcher is revoked. None
        // of them may reach the handler.
        AuthJNI.instance().onEvent(0, 99, ShadowAuthJNI.le(4, 0));
        AuthJNI.instance().onEvent(7, 3, ShadowAuthJNI.le(4, 0));
        AuthJNI.instance().onEvent(3, 4, ShadowAuthJNI.le(4, 0));
        AuthJNI.instance().onEvent(0, AuthLoginEvent.evtType_kickoff, ShadowAuthJNI.le(4, 0));
        // After revoke, the manager no longer watches the login module, so even a logout, which
        // the first test shows being delivered, is dropped.
        AuthSDK.getLogin().revoke(YYAuthHandlerMgr.instance());
        AuthJNI.instance().onEvent(0, AuthLoginEvent.evtType_logout, ShadowAuthJNI.le(4, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }

    @Test
    public void moduleRequestsAreMarshalledLittleEndianAndSent() throws Exception {
        AuthProtoReq req = new AuthProtoReq() {
            public int modType() { return 0; }
            public int reqType() { return 7; }
            public byte[] HPmarshall(AuthMshBuffer buffer) {
                return buffer.pushInt(42).pushBytes(new byte[5000]).toBytes();
            }
        };
        // sendRequest returns 0 on success, and the packet goes out with the request's reqType 7
        // as its uri.
        assertEquals(0, AuthSDK.getLogin().sendRequest(req));
        assertEquals(7, (int) app.sentUris.get(0));
        byte[] packet = app.sent.get(0);
        // The packet is 5008 bytes: 4 + 4 + 5000. The first four bytes are 42 as a little-endian
        // int. The next four, 0x88 0x13 0 0, are little-endian 0x1388 = 5000, the length written
        // before the 5000 pushed bytes.
        assertEquals(5008, packet.length);
        assertArrayEquals(new byte[]{42, 0, 0, 0, (byte) 0x88, 0x13, 0, 0}, Arrays.copyOf(packet, 8));
        // A null request to the report module gives -1.
        assertEquals(-1, AuthSDK.getReport().sendRequest(null));

        // After deInit, the same request gives 255 instead of being sent.
        AuthJNI.instance().deInit();
        assertEquals(255, AuthSDK.getLogin().sendRequest(req));
    }
}
