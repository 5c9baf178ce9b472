package com.yy.udbauth;

import android.app.Application;

import com.dw.android.itna.DwItna;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part in the tests, as a rule that resets the SDK around each test: initialises the SDK through UdbAuthSDKProxy, carries its packets to
 * the server stand-in and its answers back, and keeps the UI events it gets.
 */
class TestApp extends ExternalResource implements IUdbAuthCallback {
    final Application app = RuntimeEnvironment.getApplication();
    final UdbAuthSDKProxy proxy = new UdbAuthSDKProxy();
    final AuthServerStub server = new AuthServerStub();
    final List<Integer> sentUris = new ArrayList<Integer>();
    final List<byte[]> sent = new ArrayList<byte[]>();
    final List<AuthEvent.AuthBaseEvent> events = new ArrayList<AuthEvent.AuthBaseEvent>();

    @Override
    protected void before() throws Exception {
        reset();
    }

    @Override
    protected void after() {
        try {
            reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    TestApp init() {
        if (!proxy.init(app, "5060", "key")) {
            throw new AssertionError("init failed");
        }
        proxy.setIUdbAuthCallback(this);
        return this;
    }

    @Override
    public void sendReqToServer(int uri, byte[] data) {
        sentUris.add(uri);
        sent.add(data);
        if (uri != ShadowAuthJNI.ANTI_REPORT_URI) {
            proxy.handleResponseByAuth(server.answer(data));
        }
    }

    @Override
    public void sendEventToUI(int uri, byte[] data) {
        events.add(AuthSDK.toAuthEvent(data));
    }

    AuthEvent.AuthBaseEvent send(AuthRequest.AuthBaseReq req) {
        int before = events.size();
        proxy.sendRequestToAuth(req.marshall());
        return events.size() > before ? events.get(events.size() - 1) : null;
    }

    AuthEvent.AuthBaseEvent login(String user, String password) {
        return send(new AuthRequest.LoginReq(user, AuthSDK.getPasswdSha1(password), 0, null, AuthSDK.generateContext()));
    }

    static String debug(String key) {
        byte[] value = AuthJNI.getDebugInfo(key.getBytes());
        return value == null ? null : new String(value);
    }

    /**
     * Robolectric keeps one class loader for all tests, so the SDK's process-wide state would
     * carry over from one test to the next: this puts it back as a new process has it.
     */
    static void reset() throws Exception {
        AuthJNI.instance().deInit();
        // deInit stops the anti-cheat engine; its first use after that gives null and starts it.
        DwItna.exec(null, new byte[0]);
        for (String name : new String[]{"sInitOK", "sNetworkChangeReceiver"}) {
            Field field = AuthSDK.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("sInitOK") ? (Object) false : null);
        }
        UiManager.getInstance().setSlideViewEnable(false);
        UiManager.getInstance().setIUdbVerifyCallback(null);
        AuthEvent.useSeparateTimeoutEvent = false;
        AuthJNI.instance().setIUdbAuthCallback(null);
        AuthJNI.instance().setUdbLogCallback(null);
    }
}
