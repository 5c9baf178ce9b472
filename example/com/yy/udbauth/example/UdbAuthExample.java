/*
 * Drives the SDK end to end against a local server stub: it initialises the proxy, wires a
 * callback that hands each outgoing packet to the stub and feeds the reply back in, then registers
 * an account, tries a wrong and a right password, prints the login state, and logs out. The
 * callback is set before the first request, since packets and events reach the app only through
 * it.
 */
package com.yy.udbauth.example;

import android.app.Application;

import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.AuthSDK;
import com.yy.udbauth.AuthServerStub;
import com.yy.udbauth.IUdbAuthCallback;
import com.yy.udbauth.UdbAuthSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part, run under Robolectric with the native library's and the server's stand-ins:
 * mvn -q test -Dtest=UdbAuthExample
 */
@RunWith(RobolectricTestRunner.class)
public class UdbAuthExample {
    private final UdbAuthSDKProxy proxy = new UdbAuthSDKProxy();
    private final AuthServerStub server = new AuthServerStub();

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("init: " + proxy.init(app, "5060", "example-key"));
        proxy.setIUdbAuthCallback(new IUdbAuthCallback() {
            @Override
            public void sendReqToServer(int uri, byte[] data) {
                // A real app sends the packet over its connection; the server stand-in answers here.
                proxy.handleResponseByAuth(server.answer(data));
            }

            @Override
            public void sendEventToUI(int uri, byte[] data) {
                AuthEvent.AuthBaseEvent event = AuthSDK.toAuthEvent(data);
                System.out.println("event op=" + event.opCmd + " context=" + event.context
                        + " errcode=" + event.errCode + " (" + event.description + ")");
            }
        });

        // The stub stores the SHA-1 digest of the password, the same digest login() sends, so only
        // "secret" matches.
        server.addAccount("alice", AuthSDK.getPasswdSha1("secret"), null);
        login("alice", "wrong");
        login("alice", "secret");
        System.out.println("logged in: " + AuthSDK.isLoginOK() + ", uid " + AuthSDK.getRealUid()
                + ", token " + AuthSDK.getToken("5060"));

        proxy.logout();
        System.out.println("after logout: " + AuthSDK.isLoginOK());
    }

    private void login(String user, String password) {
        System.out.println("login " + user + " with password '" + password + "'");
        // Each attempt gets its own generated context, so the two attempts' events can be told
        // apart by event.context.
        proxy.sendRequestToAuth(new AuthRequest.LoginReq(user, AuthSDK.getPasswdSha1(password), 0, null,
                AuthSDK.generateContext()).marshall());
    }
}
