/*
 * Tests the verification page. When app.server marks alice as needing a check of some data type,
 * the login gives the app no event; UiManager starts WebAuthActivity instead, and the test builds
 * the activity from that intent. The page's JavaScript bridges are called by reflection, as the
 * page's script would call them. IUdbVerifyCallback calls are recorded in heard to check their
 * order. A passed check re-sends a login that ends in an app event, and a cancel ends in none.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.udbauth.ui.WebAuthActivity;
import com.yy.udbauthsdk.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A login that needs the verification page opens WebAuthActivity and is re-sent. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPageTest {
    /**
     * Records each callback call as a short string with its data type, plus the code for errors,
     * so one list checks both order and arguments.
     */
    private final List<String> heard = new ArrayList<String>();
    private final IUdbVerifyCallback callback = new IUdbVerifyCallback() {
        public void onVerifyStart(int dataType, String req) { heard.add("start:" + dataType); }
        public void onVerifyResult(int dataType, String result) { heard.add("result:" + dataType); }
        public void onVerifyCancel(int dataType) { heard.add("cancel:" + dataType); }
        public void onError(int dataType, int code) { heard.add("error:" + dataType + ":" + code); }
    };
    @Rule
    public final TestApp app = new TestApp();
    private ActivityController<WebAuthActivity> page;

    @Before
    public void setUp() {
        app.init();
        app.server.addAccount("alice", AuthSDK.getPasswdSha1("pw"), null);
        // Enabling the view with the callback routes verification to the page instead of to the
        // app.
        AuthSDK.setVerifyViewEnable(true, callback);
    }

    /** Logs in as a user that needs a page of this data type, and opens the page UiManager asks for. */
    private Intent loginNeedingPage(int dataType) {
        app.server.needVerify("alice", dataType);
        // login returns null because no event reaches the app while the page is open. The activity
        // the login started is the one the page is built from.
        assertNull(app.login("alice", "pw"));
        Intent intent = shadowOf(app.app).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so its WebView exists before
        // it is read.
        page = Robolectric.buildActivity(WebAuthActivity.class, intent).setup();
        return intent;
    }

    private WebView webView() {
        return page.get().findViewById(R.id.loginWebview);
    }

    private void callPage(String bridge, String method, Object... args) throws Exception {
        Object target = shadowOf(webView()).getJavascriptInterface(bridge);
        // Every public method with that name is invoked with the given arguments, on the object
        // registered under the bridge name on the WebView.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(target, args);
            }
        }
    }

    @Test
    public void scriptPageTokenResendsThePasswordLogin() throws Exception {
        // For data type 5, the intent carries a script in its function extra, and the page loads
        // the bundled udb_web_validation.html asset.
        String script = loginNeedingPage(5).getStringExtra("function");
        assertEquals("file:///android_asset/udb_web_validation.html", shadowOf(webView()).getLastLoadedUrl());
        assertNotNull(((android.widget.ImageView) page.get().findViewById(R.id.loginVerifyBack)).getDrawable());
        assertTrue(app.app.getAssets().open("udb_web_validation.html").read() > 0);

        // The token is the text between the first two single quotes. For f('abc'), split gives
        // "f(", "abc", ")" and index 1 is abc.
        String token = script.split("'")[1];
        // verifyToken reports start then result. It re-sends the login with strategy 16 and the
        // token, and the first app event is then a success.
        callPage("WebBridge", "verifyToken", token, true);

        assertEquals(Arrays.asList("start:5", "result:5"), heard);
        String resent = new String(app.sent.get(app.sent.size() - 1));
        assertTrue(resent.contains("\"strategy\":\"16\"") && resent.contains(token));
        assertEquals(0, app.events.get(0).errCode);
        assertTrue(AuthSDK.isLoginOK());
    }

    @Test
    public void type4PageSendsACreditLoginFromItsResult() throws Exception {
        loginNeedingPage(4);
        // For type 4, the page URL's query carries yyuid and credit, which the test echoes back as
        // the page's result.
        Uri url = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // The client takes over loading for another host (true) and lets its own host load
        // (false).
        assertTrue(client.shouldOverrideUrlLoading(webView(), "https://other.invalid/"));
        assertFalse(client.shouldOverrideUrlLoading(webView(), "https://" + url.getHost() + "/next"));
        String result = "{\"yyuid\":\"" + url.getQueryParameter("yyuid") + "\",\"credit\":\"" + url.getQueryParameter("credit") + "\"}";
        // lgnBindMobileSuccess sends a credit login built from that result, so the app gets a
        // successful OP_CREDIT_LOGIN event.
        callPage("AndroidJSInterfaceV2", "invoke", "ui", "lgnBindMobileSuccess", result, "");

        assertEquals(Arrays.asList("start:4", "result:4"), heard);
        assertTrue(new String(app.sent.get(app.sent.size() - 1)).contains("credit_login"));
        assertEquals(AuthRequest.OpCmd.OP_CREDIT_LOGIN, app.events.get(0).opCmd);
        assertEquals(0, app.events.get(0).errCode);
    }

    @Test
    public void type4ResultWithoutYyuidIsAnError() throws Exception {
        loginNeedingPage(4);
        // Without yyuid, the result is still reported but is followed by onError with code 1001.
        callPage("AndroidJSInterfaceV2", "invoke", "ui", "lgnBindMobileSuccess", "{\"credit\":\"c\"}", "");
        assertEquals(Arrays.asList("start:4", "result:4", "error:4:1001"), heard);
    }

    @Test
    public void leavingThePageCancels() {
        loginNeedingPage(5);
        // The back view finishes the activity and reports cancel for type 5. For type 6, taking
        // the activity through pause, stop and destroy also reports cancel, and neither case gives
        // the app an event.
        page.get().findViewById(R.id.loginVerifyBack).performClick();
        assertTrue(page.get().isFinishing());
        page.destroy();

        loginNeedingPage(6);
        page.pause().stop().destroy();
        assertEquals(Arrays.asList("start:5", "cancel:5", "start:6", "cancel:6"), heard);
        assertTrue(app.events.isEmpty());
    }

    @Test
    public void withThePageDisabledTheEventGoesToTheApp() {
        // With the view disabled, no activity starts and the callback hears nothing. The app gets
        // an AuthBaseVerifyEvent whose first next verify has strategy 16.
        AuthSDK.setVerifyViewEnable(false, callback);
        app.server.needVerify("alice", 5);
        AuthEvent.AuthBaseVerifyEvent event = (AuthEvent.AuthBaseVerifyEvent) app.login("alice", "pw");
        assertEquals(16, event.nextVerifies.get(0).strategy);
        assertNull(shadowOf(app.app).getNextStartedActivity());
        assertTrue(heard.isEmpty());
    }
}
