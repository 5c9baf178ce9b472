/*
 * Stand-in for the SDK's native library (libudbauth-shared), which is not here: a Robolectric
 * shadow of AuthJNI's native methods. It keeps in memory what the library would (udb info,
 * extends, requests waiting for their answers, credits, the session) and answers from that state
 * and the arguments, calling AuthJNI's callbacks where the library would.
 */
package com.yy.udbauth;

import android.content.Context;

import com.yy.udbauth.yyproto.outlet.AuthLoginEvent;
import com.yy.udbauth.yyproto.outlet.AuthReportEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(AuthJNI.class)
public class ShadowAuthJNI {
    static final int ANTI_REPORT_URI = 0x3c;
    static final String TIMEOUT_CODE = "-1";
    private static final int NET_CLOSE = 1;

    @RealObject
    private AuthJNI realObject;

    private static AuthJNI sWatcher;
    private static JSONObject sUdbInfo;
    private static JSONObject sHeaderExtend = new JSONObject();
    private static JSONObject sDeviceInfoExtend = new JSONObject();
    private static final Set<String> sVerifyAppids = new LinkedHashSet<String>();
    private static final Map<String, String> sPending = new HashMap<String, String>();
    private static final Map<String, String> sCredits = new HashMap<String, String>();
    private static int sCarrierType = 0;
    private static int sNetStatus = 0;
    private static boolean sAntiSection = false;
    private static boolean sNewFeature = true;
    private static long sServerTimeOffset = 0;
    private static int sAntiCookie = 0;
    private static int sReAuthCount = 0;
    private static String sCreditUid;
    private static String sUid;
    private static String sAnonyUid;
    private static String sPassport;
    private static String sPassword;
    private static String sBdid;
    private static boolean sLoginOK = false;

    @Resetter
    public static void reset() {
        sWatcher = null;
        sUdbInfo = null;
        sHeaderExtend = new JSONObject();
        sDeviceInfoExtend = new JSONObject();
        sVerifyAppids.clear();
        sPending.clear();
        sCredits.clear();
        sCarrierType = 0;
        sNetStatus = 0;
        sAntiSection = false;
        sNewFeature = true;
        sServerTimeOffset = 0;
        sAntiCookie = 0;
        sReAuthCount = 0;
        sCreditUid = null;
        clearSession();
    }

    private static void clearSession() {
        sUid = null;
        sAnonyUid = null;
        sPassport = null;
        sPassword = null;
        sBdid = null;
        sLoginOK = false;
    }

    @Implementation
    protected boolean loadlib() {
        return true;
    }

    @Implementation
    protected static void init(int resetFunc, int eventFlags, byte[] secret) {
    }

    @Implementation
    protected void initWatcher() {
        sWatcher = realObject;
    }

    @Implementation
    protected static boolean setUdbInfo(byte[] data) {
        JSONObject info = parse(data);
        if (info == null || info.optString("appid").isEmpty()) {
            return false;
        }
        sUdbInfo = info;
        return true;
    }

    @Implementation
    protected static boolean setDeviceInfoExtend(byte[] data) {
        JSONObject extend = parse(data);
        if (extend != null) {
            sDeviceInfoExtend = extend;
        }
        return extend != null;
    }

    @Implementation
    protected static boolean setHeaderExtend(byte[] data) {
        JSONObject extend = parse(data);
        if (extend != null) {
            sHeaderExtend = extend;
        }
        return extend != null;
    }

    @Implementation
    protected static void setCarrierType(int carrierType) {
        sCarrierType = carrierType;
    }

    @Implementation
    protected static void insertVerifyAppid(byte[] data) {
        sVerifyAppids.add(str(data));
    }

    @Implementation
    public static void setAntiSectionEnable(boolean enable) {
        sAntiSection = enable;
    }

    @Implementation
    protected static void unUseNewFeature() {
        sNewFeature = false;
    }

    @Implementation
    protected static void setCreditUidStr(byte[] data) {
        sCreditUid = str(data);
    }

    @Implementation
    protected static void syncServerTime(int st) {
        sServerTimeOffset = st - System.currentTimeMillis() / 1000;
    }

    /**
     * A change of status raises the report module's status event.
     */
    @Implementation
    protected static void setNetStatus(int status) {
        if (status == sNetStatus) {
            return;
        }
        sNetStatus = status;
        raise(3, AuthReportEvent.evtType_status, le(4, status));
    }

    /**
     * Keeps the request until its answer comes, and sends it to the server through the app; with
     * the network closed it answers at once with a timeout event instead.
     */
    @Implementation
    protected static void sendRequest(byte[] data) {
        JSONObject req = parse(data);
        JSONObject son = son(req);
        if (req == null || son == null) {
            log("sendRequest: not a request");
            return;
        }
        String context = son.optString("context");
        int opCmd = Integer.parseInt(req.optString("op_cmd", "-1"));
        sPending.put(context, str(data));
        if (sNetStatus == NET_CLOSE) {
            JSONObject timeout = new JSONObject();
            put(timeout, "op_cmd", Integer.toString(opCmd));
            put(timeout, "context", context);
            put(timeout, "errcode", TIMEOUT_CODE);
            put(timeout, "description", "timeout");
            put(timeout, "timeout", "1");
            handleResponse(timeout.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        AuthJNI.instance().sendData(opCmd, data);
    }

    /**
     * Pairs the server's answer with its request, keeps a successful login's session, raises the
     * login module's event, then lets the UI callback claim the answer before it goes to the app.
     */
    @Implementation
    protected static void handleResponse(byte[] data) {
        JSONObject answer = parse(data);
        if (answer == null) {
            log("handleResponse: not an answer");
            return;
        }
        String context = answer.optString("context");
        int opCmd = Integer.parseInt(answer.optString("op_cmd", "-1"));
        String errcode = answer.optString("errcode", "0");
        String request = sPending.remove(context);
        if (request == null) {
            log("handleResponse: no request for context " + context);
            return;
        }

        if ("0".equals(errcode) && !answer.optString("uid").isEmpty()) {
            String uid = answer.optString("uid");
            boolean anonymous = opCmd == AuthRequest.OpCmd.OP_ANONYMOUS_LOGIN;
            if (anonymous) {
                sAnonyUid = uid;
            } else {
                sUid = uid;
                sPassport = answer.optString("passport", null);
                sBdid = answer.optString("bdid", null);
                JSONObject son = son(parse(request.getBytes(StandardCharsets.UTF_8)));
                sPassword = son == null ? null : son.optString("password", null);
                sLoginOK = true;
            }
            if (!answer.optString("credit").isEmpty()) {
                sCredits.put(uid, answer.optString("credit"));
            }
            raise(0, anonymous ? AuthLoginEvent.evtType_myInfoAnonym : AuthLoginEvent.evtType_myInfo,
                    le(8, Long.parseLong(uid)));
        } else if (!"0".equals(errcode) && isLogin(opCmd) && !answer.has("next_verify")) {
            raise(0, AuthLoginEvent.evtType_loginNGRes, le(4, Integer.parseInt(errcode)));
        }

        AuthJNI jni = AuthJNI.instance();
        if (!jni.onLoginResCallback(opCmd, request.getBytes(StandardCharsets.UTF_8), data)) {
            jni.sendEvent(opCmd, data);
        }
        jni.onHiidoReport(("op_" + opCmd).getBytes(StandardCharsets.UTF_8), numeric(sUid), Integer.parseInt(errcode));
        log("handleResponse op=" + opCmd + " context=" + context + " errcode=" + errcode);
    }

    @Implementation
    protected static void reAuth() {
        String uid = sCreditUid != null ? sCreditUid : sUid;
        String credit = uid == null ? null : sCredits.get(uid);
        sReAuthCount++;
        if (credit == null) {
            log("reAuth: no credit");
            return;
        }
        sendRequest(new AuthRequest.CreditLoginReq(uid, credit, 0, null, "reauth_" + sReAuthCount).marshall());
    }

    @Implementation
    protected static void logout() {
        clearSession();
        raise(0, AuthLoginEvent.evtType_logout, le(4, 0));
    }

    /**
     * With the anti section on, runs the anti-cheat engine on the session's data and sends its
     * result to the server.
     */
    @Implementation
    protected static void sendAntiReportReq() {
        if (!sAntiSection || sWatcher == null) {
            return;
        }
        int cookie = ++sAntiCookie;
        byte[] res = sWatcher.getAntiRes(("anti|" + sUid + "|" + deviceId()).getBytes(StandardCharsets.UTF_8), cookie);
        if (res != null) {
            sWatcher.sendData(ANTI_REPORT_URI, res);
        }
    }

    @Implementation
    public static int sendLoginRequest(int moduleType, int cmd, byte[] data) {
        AuthJNI.instance().sendData(cmd, data);
        return 0;
    }

    @Implementation
    public static void DeInitSDK() {
        AuthJNI jni = AuthJNI.instance();
        reset();
        jni.stopRun();
    }

    @Implementation
    protected static byte[] getDeviceData() {
        if (sUdbInfo == null) {
            return null;
        }
        JSONObject device = new JSONObject();
        put(device, "deviceid", sUdbInfo.optString("deviceid"));
        put(device, "devicename", sUdbInfo.optString("devicename"));
        put(device, "systemver", sUdbInfo.optString("systemver"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(device.toString().getBytes(StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The QR page's login data is URL-safe Base64 of a JSON object; anything else goes to the
     * cloud log and gives null.
     */
    @Implementation
    protected static byte[] decodeQRLoginData(byte[] data) {
        try {
            byte[] json = Base64.getUrlDecoder().decode(str(data).trim());
            new JSONObject(new String(json, StandardCharsets.UTF_8));
            return json;
        } catch (Exception e) {
            AuthJNI.instance().onSendCloudLog(("decodeQRLoginData failed: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return null;
        }
    }

    @Implementation
    protected static byte[] getCredit(byte[] data) {
        return bytes(sCredits.get(str(data)));
    }

    @Implementation
    protected static void clearCredit(byte[] creditKey) {
        sCredits.remove(str(creditKey));
    }

    @Implementation
    public static byte[] getToken(byte[] appid, int type) {
        return token(type, "token", str(appid));
    }

    @Implementation
    protected static byte[] getToken2(byte[] appid, int type, byte[] productId) {
        return token(type, "token2", str(appid), str(productId));
    }

    @Implementation
    protected static byte[] getTokenByPassport(byte[] passport, byte[] appid, int type) {
        return str(passport).equals(sPassport) ? token(type, "passport", str(appid)) : null;
    }

    @Implementation
    public static byte[] getWebToken() {
        return token(2, "web");
    }

    @Implementation
    public static byte[] getTicket() {
        return token(2, "ticket");
    }

    @Implementation
    protected static byte[] getYYCookies() {
        return sLoginOK ? bytes("yyuid=" + sUid + "; username=" + sPassport + "; udb_c=" + str(token(2, "cookie"))) : null;
    }

    @Implementation
    protected static byte[] getOTP(byte[] seed) {
        return otp(sUid, str(seed));
    }

    @Implementation
    protected static byte[] getOTPByUid(byte[] key, byte[] uid) {
        return otp(str(uid), str(key));
    }

    @Implementation
    public static byte[] getPassword() {
        return bytes(sPassword);
    }

    @Implementation
    public static byte[] getPassport() {
        return bytes(sPassport);
    }

    @Implementation
    public static byte[] getUid(int uidType) {
        return bytes(uidType == 0 ? sAnonyUid : sUid);
    }

    @Implementation
    public static byte[] getBaiduId() {
        return bytes(sBdid);
    }

    @Implementation
    public static boolean isLoginOK() {
        return sLoginOK;
    }

    /**
     * The service name is the URI's host, e.g. "lgn" for "udb://lgn/path".
     */
    @Implementation
    protected static byte[] getSerNameApp(byte[] data) {
        return bytes(android.net.Uri.parse(str(data)).getHost());
    }

    /**
     * The library's state under a key, for debugging.
     */
    @Implementation
    public static byte[] getDebugInfo(byte[] key) {
        switch (str(key)) {
            case "carrier_type": return bytes(Integer.toString(sCarrierType));
            case "net_status": return bytes(Integer.toString(sNetStatus));
            case "anti_section": return bytes(Boolean.toString(sAntiSection));
            case "new_feature": return bytes(Boolean.toString(sNewFeature));
            case "header_extend": return bytes(sHeaderExtend.toString());
            case "deviceinfo_extend": return bytes(sDeviceInfoExtend.toString());
            case "verify_appids": return bytes(String.join(",", sVerifyAppids));
            case "udb_info": return sUdbInfo == null ? null : bytes(sUdbInfo.toString());
            default: return null;
        }
    }

    @Implementation
    protected static byte[] nativeUpdateData(Context context) {
        return AuthJNI.updateData();
    }

    private static byte[] token(int type, String... parts) {
        if (!sLoginOK) {
            return null;
        }
        byte[] raw = sha1(sUid + "|" + sPassport + "|" + sCredits.get(sUid) + "|" + String.join("|", parts));
        return type == 2 ? bytes(Base64.getEncoder().encodeToString(raw)) : raw;
    }

    /** Six digits from the uid's credit, the seed and the 30-second step of the server's time. */
    private static byte[] otp(String uid, String seed) {
        String credit = uid == null ? null : sCredits.get(uid);
        if (credit == null) {
            return null;
        }
        long step = (System.currentTimeMillis() / 1000 + sServerTimeOffset) / 30;
        int code = ByteBuffer.wrap(sha1(credit + "|" + seed + "|" + step)).getInt() & 0x7fffffff;
        return bytes(String.format("%06d", code % 1000000));
    }

    private static boolean isLogin(int opCmd) {
        switch (opCmd) {
            case AuthRequest.OpCmd.OP_PASSWORD_LOGIN:
            case AuthRequest.OpCmd.OP_CREDIT_LOGIN:
            case AuthRequest.OpCmd.OP_TICKET_LOGIN:
            case AuthRequest.OpCmd.OP_SMS_REG_LOGIN:
            case AuthRequest.OpCmd.OP_THIRD_LOGIN:
            case AuthRequest.OpCmd.OP_QRCODE_LOGIN:
            case AuthRequest.OpCmd.OP_ANONYMOUS_LOGIN:
            case AuthRequest.OpCmd.OP_OPEN_PWD_LOGIN:
            case AuthRequest.OpCmd.OP_OPEN_CREDIT_LOGIN:
                return true;
            default:
                return false;
        }
    }

    private static void raise(int moduleType, int eventType, byte[] data) {
        AuthJNI watcher = sWatcher;
        if (watcher != null) {
            watcher.onEvent(moduleType, eventType, data);
        }
    }

    private static void log(String line) {
        AuthJNI.instance().onLogOutput(("udbnative:" + line).getBytes(StandardCharsets.UTF_8));
    }

    private static String deviceId() {
        return sUdbInfo == null ? "" : sUdbInfo.optString("deviceid");
    }

    /** The request's own object, e.g. pwd_login, the one JSON object beside op_cmd and json_ver. */
    static JSONObject son(JSONObject req) {
        if (req == null) {
            return null;
        }
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            JSONObject son = req.optJSONObject(it.next());
            if (son != null) {
                return son;
            }
        }
        return null;
    }

    private static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(str(data));
        } catch (Exception e) {
            return null;
        }
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long numeric(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    static byte[] le(int size, long value) {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        return (size == 8 ? buffer.putLong(value) : buffer.putInt((int) value)).array();
    }

    private static byte[] sha1(String text) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
