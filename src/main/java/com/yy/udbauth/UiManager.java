/*
 * Intercepts login responses from the native auth layer and, when slide verification is turned on
 * and a response asks for a slide-strategy next step, opens a web verification page and then
 * re-sends a login request built from that page's result. init registers the interception callback
 * with AuthJNI. The callback reads the original request JSON to work out the login type, decodes
 * the next-verify payload and picks doUrlVerify, doJsVerify or doUrlVerifyBaidu by its dataType.
 * Each of these starts WebAuthActivity with a ResultReceiver, which reports the outcome to the
 * optional IUdbVerifyCallback and sends the follow-up request. The two setters provide the state
 * this flow reads on every response: mSlideEnable gates the whole interception and callback
 * receives the progress events.
 */
package com.yy.udbauth;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;

import com.yy.udbauth.ui.IUdbResCallback;
import com.yy.udbauth.ui.WebAuthActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the slide flag and the verify callback, so init and both setters must
 * be called on the same object that getInstance returns.
 */
public class UiManager {

    /**
     * Codes returned by checkLoginType and switched on in jsReLogin; -1 means the request matched
     * none of the known request keys.
     */
    private static final int LOGIN_TYPE_PASSWD = 0;
    private static final int LOGIN_TYPE_CREDIT = 1;
    private static final int LOGIN_TYPE_3RD = 2;
    private static final int LOGIN_TYPE_OPEN_CREDIT = 3;
    private static final int LOGIN_TYPE_CHECK_USER_EXIST = 4;
    private static final int LOGIN_TYPE_SEND_SMS = 5;
    private static final int LOGIN_TYPE_UNKNOW = -1;

    private static final String TAG = ":UI:";
    /**
     * Starts false, so every response is passed over (the callback returns false) until
     * setSlideViewEnable(true) is called.
     */
    private boolean mSlideEnable = false;
    /**
     * Created eagerly when the class loads.
     */
    private static UiManager instance = new UiManager();

    public static UiManager getInstance() {
        return instance;
    }

    /**
     * Optional listener; every notification below checks it for null first, so leaving it unset
     * only silences events.
     */
    private IUdbVerifyCallback callback;
    /**
     * Must run before slide verification can work, since it is the only place the response
     * callback is registered; the context is kept by the callback and later used to start the
     * verification page.
     */
    public void init(final Context context) {
        AuthJNI.instance().setLoginResCallback(new IUdbResCallback() {
            @Override
            public boolean onLoginResCallback(int type, byte[] reqData, byte[] data) {
                log("onLoginResCallback:" + mSlideEnable);
                if(!mSlideEnable) {
                    return false;
                }
                try {
                    // Decodes the request bytes with the platform default charset.
                    String reqJsonStr = new String(reqData);
                    JSONObject reqJson = new JSONObject(reqJsonStr);
                    // The original request decides how the follow-up request is rebuilt, so a
                    // request with no known key is left alone.
                    int loginType = checkLoginType(reqJson);
                    if (loginType == LOGIN_TYPE_UNKNOW) {
                        return false;
                    }

                    log("loginType:" + loginType);
                    // Only verify events can carry next-verify entries; any other event type falls
                    // through to the final false.
                    AuthEvent.AuthBaseEvent base = AuthEvent.toAuthEvent(data);
                    if (base instanceof AuthEvent.AuthBaseVerifyEvent) {
                        AuthEvent.AuthBaseVerifyEvent event = (AuthEvent.AuthBaseVerifyEvent) base;
                        if (event.hasNextVerifies) {
                            // Only the first slide-strategy entry with a handled dataType starts a
                            // page. Other entries are skipped.
                            for (AuthEvent.NextVerify nextVerify : event.nextVerifies) {
                                // the slide strategy: verification handled in a web page
                                if (nextVerify.strategy == AuthRequest.STRATEGY.SLIDE) {
                                    // The Base64 payload is a URL for dataType 4 and 6 and script
                                    // text for dataType 5.
                                    final String h5Data = new String(Base64.decode(nextVerify.data, Base64.DEFAULT));

                                    log("nextVerify dataType:" + nextVerify.dataType);
                                    // dataType 4 opens a URL page for any known login type; its
                                    // result is turned into a credit login, not a repeat of the
                                    // original request.
                                    if (nextVerify.dataType == 4) {
                                        doUrlVerify(context, h5Data, reqJson);
                                        if(UiManager.this.callback != null){
                                            UiManager.this.callback.onVerifyStart(nextVerify.dataType, reqJsonStr);
                                        }
                                        return true;
                                    } else if (nextVerify.dataType == 5) {
                                        // The third-party type is excluded here, so a dataType 5
                                        // entry for it starts nothing and the loop goes on to the
                                        // next entry.
                                        if (loginType == LOGIN_TYPE_PASSWD ||
                                                loginType == LOGIN_TYPE_CREDIT ||
                                                loginType == LOGIN_TYPE_OPEN_CREDIT ||
                                                loginType == LOGIN_TYPE_CHECK_USER_EXIST ||
                                                loginType == LOGIN_TYPE_SEND_SMS) {
                                            doJsVerify(context, h5Data, reqJson, loginType);
                                            if(UiManager.this.callback != null){
                                                UiManager.this.callback.onVerifyStart(nextVerify.dataType, reqJsonStr);
                                            }
                                            return true;
                                        }
                                    }else if(nextVerify.dataType == 6){
                                        // dataType 6 opens a URL page, but its result is handled
                                        // like the script page: the token is fed to jsReLogin with
                                        // the original login type.
                                        doUrlVerifyBaidu(context, h5Data, reqJson,loginType);
                                        if(UiManager.this.callback != null){
                                            UiManager.this.callback.onVerifyStart(nextVerify.dataType, reqJsonStr);
                                        }
                                        return true;
                                    }

                                }

                            }
                        } else {
                            return false;
                        }


                    }

                } catch (Exception e) {
                    // Malformed request JSON, bad Base64 or a parse failure in toAuthEvent all end
                    // here, and the response is passed over.
                    e.printStackTrace();
                    log("Exception:" + e.toString());
                }
                log("cancel");
                return false;
            }
        });
    }

    /**
     * Opens the script page and waits for its result. onVerifyResult is sent before jsReLogin
     * runs, so a failure while rebuilding the request yields onVerifyResult followed by onError(5,
     * 1001).
     */
    private void doJsVerify(Context context ,final String js, final JSONObject reqJson, final int loginType) {
        log("doJsVerify");

        WebAuthActivity.startForJs(context, js, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                log("onReceiveResult:" + resultCode);
                // Result code 0 means the page finished; any other code is reported as a cancel
                // for dataType 5.
                if (resultCode == 0) {
                    try {
                        // A null result bundle throws here and is reported as onError, like a
                        // missing field.
                        String token = resultData.getString("JS_KEY_TOKEN");
                        if(UiManager.this.callback != null){

                            UiManager.this.callback.onVerifyResult( 5,token);
                        }
                        jsReLogin(loginType, reqJson, token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(UiManager.this.callback != null){

                            UiManager.this.callback.onError(5,1001);
                        }
                        return;
                    }

                } else {
                    if(UiManager.this.callback != null){

                        UiManager.this.callback.onVerifyCancel(5);
                    }
                }
            }
        });
    }

    /**
     * Same flow as doJsVerify, but the page is loaded from a URL and events are reported with
     * dataType 6; the token is still read under the script key.
     */
    private void doUrlVerifyBaidu(Context context ,final String url, final JSONObject reqJson, final int loginType){
        log("doUrlVerifyBaidu");

        WebAuthActivity.startForUrl(context, url, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                log("onReceiveResult:" + resultCode);
                if (resultCode == 0) {
                    try {
                        String token = resultData.getString("JS_KEY_TOKEN");
                        if(UiManager.this.callback != null){

                            UiManager.this.callback.onVerifyResult( 6,token);
                        }
                        jsReLogin(loginType, reqJson, token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(UiManager.this.callback != null){

                            UiManager.this.callback.onError(6,1001);
                        }
                        return;
                    }
                } else {
                    if(UiManager.this.callback != null){
                        UiManager.this.callback.onVerifyCancel(6);
                    }
                }
            }
        });
    }

    /**
     * Opens the URL page for dataType 4. On success the page returns a JSON string with yyuid and
     * credit, which are sent as a credit login with strategy 0 and an empty token. The context
     * field comes from the original request's inner object.
     */
    private void doUrlVerify(Context context,final String url, final JSONObject reqJson) {

        log("doUrlVerify");

        WebAuthActivity.startForUrl(context, url, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                log("onReceiveResult:" + resultCode);
                if (resultCode == 0) {
                    try {
                        String resultJsonStr = resultData.getString("URL_KEY_JSON");
                        // Parsed before the callback is notified, so a result that is not valid
                        // JSON gives only onError(4, 1001) and no onVerifyResult.
                        JSONObject resultJson = new JSONObject(resultJsonStr);
                        if(UiManager.this.callback != null){
                            UiManager.this.callback.onVerifyResult(4,resultJsonStr);
                        }
                        AuthRequest.CreditLoginReq req = new AuthRequest.CreditLoginReq(
                                resultJson.getString("yyuid"),
                                resultJson.getString("credit"),
                                0,
                                "",
                                getReqJsonData(reqJson).getString("context")
                        );
                        AuthJNI.sendRequest(req.marshall());
                        log("relogin CreditLoginReq");
                    } catch (Exception e) {
                        log("Exception:" + e.toString());
                        e.printStackTrace();
                        if(UiManager.this.callback != null){
                            UiManager.this.callback.onError(4,1001);
                        }
                        return;
                    }
                } else {
                    if(UiManager.this.callback != null){
                        UiManager.this.callback.onVerifyCancel(4);
                    }
                }
            }
        });
    }

    /**
     * Checks keys in a fixed order and returns the first one present with a non-null value, so a
     * request holding both pwd_login and send_sms is treated as a password login. A missing key
     * counts as null.
     */
    private int checkLoginType(JSONObject jsonObject) {
        if (!jsonObject.isNull("pwd_login")) {
            return LOGIN_TYPE_PASSWD;
        }
        if (!jsonObject.isNull("credit_login_auth")) {
            return LOGIN_TYPE_OPEN_CREDIT;
        }
        if (!jsonObject.isNull("credit_login")) {
            return LOGIN_TYPE_CREDIT;
        }
        if (!jsonObject.isNull("3rdtoken_login")) {
            return LOGIN_TYPE_3RD;
        }
        if (!jsonObject.isNull("check_user_exist")) {
            return LOGIN_TYPE_CHECK_USER_EXIST;
        }
        if (!jsonObject.isNull("send_sms")) {
            return LOGIN_TYPE_SEND_SMS;
        }
        return LOGIN_TYPE_UNKNOW;
    }
    /**
     * Uses the same key order as checkLoginType, so the inner object returned always matches the
     * type that was detected. With no known key the whole object is returned. A key holding a
     * non-object value throws JSONException.
     */
    private JSONObject getReqJsonData(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("pwd_login")) {
            return jsonObject.getJSONObject("pwd_login");
        }
        if (!jsonObject.isNull("credit_login_auth")) {
            return jsonObject.getJSONObject("credit_login_auth");
        }
        if (!jsonObject.isNull("credit_login")) {
            return jsonObject.getJSONObject("credit_login");
        }
        if (!jsonObject.isNull("3rdtoken_login")) {
            return jsonObject.getJSONObject("3rdtoken_login");
        }
        if (!jsonObject.isNull("check_user_exist")) {
            return jsonObject.getJSONObject("check_user_exist");
        }
        if (!jsonObject.isNull("send_sms")) {
            return jsonObject.getJSONObject("send_sms");
        }
        return jsonObject;
    }

    /**
     * Re-sends the original request with the slide strategy, the one handled in the callback, and
     * the page token. Any missing field throws back to the receiver, which reports onError.
     */
    private void jsReLogin(int type, JSONObject reqJsonData, String token) throws JSONException {
        // Callers pass the outer request; from here on only the inner object is read.
        reqJsonData = getReqJsonData(reqJsonData);
        switch (type) {
            case LOGIN_TYPE_PASSWD: {
                AuthRequest.LoginReq req = new AuthRequest.LoginReq(
                        reqJsonData.getString("user"),
                        reqJsonData.getString("password"),
                        AuthRequest.STRATEGY.SLIDE,
                        token,
                        reqJsonData.getString("context")
                );
                AuthJNI.sendRequest(req.marshall());
                log("relogin LOGIN_TYPE_PASSWD");
                break;
            }
            case LOGIN_TYPE_CREDIT: {
                AuthRequest.CreditLoginReq req = new AuthRequest.CreditLoginReq(
                        reqJsonData.getString("uid"),
                        reqJsonData.getString("credit"),
                        AuthRequest.STRATEGY.SLIDE,
                        token,
                        reqJsonData.getString("context")
                );
                AuthJNI.sendRequest(req.marshall());
                log("relogin LOGIN_TYPE_CREDIT");
                break;
            }
            // For this type nothing is re-sent; only the log line is written.
            case LOGIN_TYPE_3RD: {
                log("relogin LOGIN_TYPE_3RD");
                break;
            }
            case LOGIN_TYPE_OPEN_CREDIT: {
                AuthRequest.OpenCreditLoginReq req = new AuthRequest.OpenCreditLoginReq(
                        reqJsonData.getString("uid"),
                        reqJsonData.getString("credit"),
                        AuthRequest.STRATEGY.SLIDE,
                        token,
                        reqJsonData.getString("appid"),
                        reqJsonData.getString("appsign"),
                        reqJsonData.getString("device_id"),
                        reqJsonData.getString("context")
                );
                AuthJNI.sendRequest(req.marshall());
                log("relogin LOGIN_TYPE_OPEN_CREDIT");
                break;
            }
            case LOGIN_TYPE_CHECK_USER_EXIST: {
                // Copies the optional extend object into a string map. An entry whose getString
                // throws is logged and left out, and the request is still sent.
                Map<String, String> extend = new HashMap<String, String>();
                JSONObject extendJson = reqJsonData.optJSONObject("extend");
                if (extendJson != null) {
                    for (Iterator<String> iterator = extendJson.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        try {
                            extend.put(key, extendJson.getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                AuthRequest.CheckUserExist req = new AuthRequest.CheckUserExist(
                        reqJsonData.getString("user"),
                        AuthRequest.STRATEGY.SLIDE,
                        token,
                        extend,
                        reqJsonData.getString("context")
                );
                AuthJNI.sendRequest(req.marshall());
                log("reCheck LOGIN_TYPE_CHECK_USER_EXIST");
                break;
            }
            case LOGIN_TYPE_SEND_SMS: {
                String secMobile = null;
                // sec_mobile is optional and stays null when the key is absent.
                if (reqJsonData.has("sec_mobile"))
                    secMobile = reqJsonData.getString("sec_mobile");

                AuthRequest.SendSmsReq req = new AuthRequest.SendSmsReq(
                        reqJsonData.getString("user"),
                        secMobile,
                        reqJsonData.getString("user_type").equals("1"),
                        Integer.parseInt(reqJsonData.getString("type")),
                        AuthRequest.STRATEGY.SLIDE,
                        token,
                        reqJsonData.getString("context")
                );
                AuthJNI.sendRequest(req.marshall());
                log("relogin LOGIN_TYPE_SEND_SMS");

                break;
            }
            default: {
                // Not reached from the verify flow, because unknown types are filtered out before
                // any page is started.
                log("relogin UNKNOW");
                break;
            }
        }
    }
    private void log(String text) {
        // Every message gets the ":UI:" prefix, so "doJsVerify" is logged as ":UI:doJsVerify".
        AuthSDK.authLog(TAG + text);
    }
    /**
     * @param enable 设置滑动验证码是否开启
     */
    public void setSlideViewEnable(boolean enable){
        // Read again on each intercepted response, so a change applies from the next response
        // onward; pages that are already open still finish and re-send.
        mSlideEnable = enable;
    }

    /**
     * @param callback  设置Callback
     */
    public void setIUdbVerifyCallback(IUdbVerifyCallback callback){
        // Passing null stops all verify notifications without affecting the re-sent requests.
        this.callback = callback;
    }
}
