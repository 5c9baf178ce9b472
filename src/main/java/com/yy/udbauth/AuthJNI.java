/*
 * Singleton bridge between the Java authentication layer and the native "udbauth-shared" library.
 * initLibrary runs initLib, which stores the app id and context, creates the login and report
 * objects, registers both with YYAuthHandlerMgr, calls native loadlib and allocates the signal
 * buffer pool; native init runs only if that succeeds. sendRequest marshals a request through a
 * pooled buffer and hands the bytes to native sendLoginRequest, while onEvent routes incoming
 * events to the login or report object by module type. The protected callback methods forward byte
 * data to the registered auth, result and log callbacks, cloud logging and Hiido reporting. deInit
 * undoes initialization in reverse.
 */
package com.yy.udbauth;

import android.content.Context;
import android.os.Build;

import com.dw.android.itna.DwItna;
import com.yy.udbauth.log.ALog;
import com.yy.udbauth.log.CloudLogHelper;
import com.yy.udbauth.mobile.YYAuthHandlerMgr;
import com.yy.udbauth.monitor.HiidoManager;
import com.yy.udbauth.ui.IUdbResCallback;
import com.yy.udbauth.yyproto.base.AuthMshBuffer;
import com.yy.udbauth.yyproto.base.AuthProtoReq;
import com.yy.udbauth.yyproto.base.IAuthYYAPICallback;
import com.yy.udbauth.yyproto.login.AuthLoginImpl;
import com.yy.udbauth.yyproto.outlet.IAuthLogin;
import com.yy.udbauth.yyproto.protomgr.SignalByteBufferPool;
import com.yy.udbauth.yyproto.report.AuthReportImpl;
import com.yy.udbauth.yyproto.utils.YLog;

import tv.athena.klog.api.KLog;

public class AuthJNI implements IAuthYYAPICallback {
    private AuthLoginImpl mLogin = null;
    private AuthReportImpl mReport = null;
    private static Context sContext = null;
    private String mAppId;
    private IUdbAuthCallback mIUdbAuthCallback;
    private IUdbResCallback mIUdbResCallback;
    private IUdbLogCallback mIUdbLogCallback;
    /**
     * Gate for the whole bridge: sendRequest refuses to send and initLib and initLibrary return
     * early while this is false or true respectively.
     */
    private boolean initSuccess = false;
    /**
     * Set by initCallBack; updateNetInfo forwards to it only when it is non-null.
     */
    private IAuthYYAPICallback mApi = null;

    /**
     * Returns the one instance built in the static block; the private constructor prevents others.
     */
    public static AuthJNI instance() { return sAuthJNI; }

    private AuthJNI() {
    }
    /**
     * The "= null" initializer runs before the static block below because it comes first in source
     * order, so the block's assignment is the one that sticks.
     */
    private static AuthJNI sAuthJNI = null;
    static {
        sAuthJNI = new AuthJNI();
    }
    /**
     * A second call, or a call before initialization, only logs and returns. initSuccess is
     * cleared before native teardown so concurrent sendRequest calls return 255 instead of
     * reaching a shutting-down library.
     */
    public void deInit(){
        if (!initSuccess) {
            YLog.info("YYUDB", "deInit error, ProtoSDKMgrImpl is not initialized!!");
            return;
        }

        initSuccess = false;

        DeInitSDK();
        SignalByteBufferPool.release();
        // Uses the same monitor as getLogin, so a later getLogin creates a fresh login object
        // rather than returning the released one.
        synchronized (this) {
            YLog.info("AuthJNI", "AuthJNI jni deInit");
            mLogin = null;
            mReport = null;
        }
        YLog.info("AuthJNI", "AuthJNI deinit success");
    }
    protected boolean initLib(Context ctx, String appId)
    {
        // Repeated calls return early and do not register the handlers a second time.
        if(initSuccess) return true;


        mAppId = appId;
        sContext = ctx;

        // mAppId and sContext are set first, so the login and report objects see them once
        // created.
        mLogin = (AuthLoginImpl) getLogin();
        mReport = getReport();
        // Both objects are given the YYAuthHandlerMgr singleton before the native library is
        // loaded.
        mLogin.watch(YYAuthHandlerMgr.instance());
        mReport.watch(YYAuthHandlerMgr.instance());
 
        // The buffer pool below is allocated whether or not loadlib succeeded.
        initSuccess = loadlib();

        SignalByteBufferPool.alloc();

        return initSuccess;
    }

    /**
     * Lazily creates the login object under the instance lock; initLib's cast to AuthLoginImpl
     * relies on this concrete type.
     */
    public IAuthLogin getLogin() {
        synchronized (this) {
            if (mLogin == null) {
                mLogin = new AuthLoginImpl(this);
            }
            return mLogin;
        }
    }

    /**
     * Lazy creation like getLogin, but without taking the lock.
     */
    public AuthReportImpl getReport() {
        if (mReport == null) {
            mReport = new AuthReportImpl(this);
        }
        return mReport;
    }


    /**
     * sContext is only set by initLib, so it is null before initialization.
     */
    @Override
    public byte[] getAntiRes(byte[] data, int cookie) {
        // sContext is only set by initLib, so it is null before initialization.
        return DwItna.exec(sContext, data, mAppId, cookie);
    }

    @Override
    public void updateNetInfo() {
        if (mApi != null) {
            try {
                mApi.updateNetInfo();
            }catch(Exception e) {
                YLog.error("AuthJNI", "AuthJNI::updateNetInfo: exception:" + e.toString());
            }
        }
    }

    /**
     * Result codes: 255 when not initialized; -1 for a null request, module type 10001 or request
     * type -1; 2 when marshalling throws; otherwise whatever the native call returns. For example,
     * a request with module 0 and type 101 logs the tunnel line, then marshals and sends.
     */
    public int sendRequest(AuthProtoReq req) {
        byte[] data = null;

        if (!initSuccess) return 255;

        if (req == null || req.modType() == 10001 || req.reqType() == -1) {
            return -1;
        }

        if (req.modType() == 0 && req.reqType() == 101) {
            YLog.info("AuthJNI", "=====sendRequest TransmitDataViaSignalTunel");
        }      
        try {
            // The buffer starts at 4 * 1024 = 4096 bytes and is backed by a buffer taken from
            // SignalByteBufferPool.
            AuthMshBuffer buffer = new AuthMshBuffer(4*1024, SignalByteBufferPool.get());
            data = req.HPmarshall(buffer);
            buffer.freeBuffer();
        } catch (Exception e) {
            YLog.info("AuthJNI", "=====exception e=" + e.toString() + " reqType=" + req.reqType() + " modtype="+req.modType());
            return 2;
        }

        // This goes through the static native sendLoginRequest with module, command and payload,
        // not the one-argument native sendRequest overload.
        return AuthJNI.sendLoginRequest(req.modType(), req.reqType(), data);
    }

    @Override
    public void onEvent(int moduleType, int eventType, byte[] data) {
        // Module 0 goes to login and module 3 goes to report. Other modules, or a target that is
        // still null, are dropped without logging.
        if(mLogin != null && moduleType == 0)
        {
            mLogin.onEvent(moduleType, eventType, data);
        }else if(mReport != null && moduleType == 3)
        {
            mReport.onEvent(moduleType, eventType, data);
        }
    }

    /**
     * Loading is serialized on the class. Any Throwable, such as a missing library, is printed and
     * swallowed, so callers cannot detect failure here.
     */
    protected void loadLibrary() {
        try {
            synchronized (AuthJNI.class) {
                System.loadLibrary("udbauth-shared");
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true, even if loading the library failed.
     */
    boolean initCallBack(IAuthYYAPICallback api) {
        loadLibrary();
        mApi = api;
        return true;
    }

    /**
     * Native init runs only when initLib reports success. For example, if loadlib returns false,
     * init is skipped and false is returned. Any Throwable forces initSuccess back to false.
     */
    protected boolean initLibrary(Context ctx, String appId, int resetFunc, int eventFlags, byte[] secret) {
        try {
            if(initSuccess) return true;

            if(initLib(ctx, appId)) init(resetFunc, eventFlags, secret);
        }catch (Throwable e) {
            e.printStackTrace();
            initSuccess = false;
        }
        return initSuccess;
    }

    protected native boolean loadlib();
    protected static native void init(int resetFunc, int eventFlags, byte[] secret);
    protected native void initWatcher();

    protected static native void sendRequest(byte[] data);
    protected static native void handleResponse(byte[] data);
    protected static native void setNetStatus(int status);
    protected static native void syncServerTime(int st);

    protected boolean initSuccess() {
        return initSuccess;
    }

    protected void setIUdbAuthCallback(IUdbAuthCallback udbAuthCallback) {
        mIUdbAuthCallback = udbAuthCallback;
    }

    protected IUdbAuthCallback getIUdbAuthCallback() {
        return mIUdbAuthCallback;
    }

    public void setLoginResCallback(IUdbResCallback udbResCallback) {
        mIUdbResCallback = udbResCallback;
    }

    /**
     * Does nothing when no auth callback is set. Exceptions from the callback are printed and
     * swallowed.
     */
    protected void sendData(int uri, byte[] data) {
        if(mIUdbAuthCallback != null) {
            try{
                mIUdbAuthCallback.sendReqToServer(uri, data);
            }catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same null check and exception swallowing as sendData, but forwards to sendEventToUI.
     */
    protected void sendEvent(int uri, byte[] data) {
        if(mIUdbAuthCallback != null) {
            try{
                mIUdbAuthCallback.sendEventToUI(uri, data);
            }catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns false both when no result callback is set and when the callback throws.
     */
    protected boolean onLoginResCallback(int uri, byte[] reqData, byte[] data) {
        if(mIUdbResCallback != null) {
            try{
                return mIUdbResCallback.onLoginResCallback(uri, reqData, data);
            }catch(Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Null or empty input is skipped. Bytes are decoded with the platform default charset.
     */
    protected void sendLog(byte[] key) {
        if (key != null && key.length > 0)  {
            ALog.i(this, "%s ", new String(key));
        }
    }
    /**
     * Always logs under the fixed tag "decodeToken".
     */
    protected void onSendCloudLog(byte[] errorStr){
        CloudLogHelper.sendLog("decodeToken", new String(errorStr));
    }
    /**
     * The numeric error code is passed to Hiido as its decimal string.
     */
    protected void onHiidoReport(byte[] key, long value, int errorCode){
        HiidoManager.getInstance().reportReturnCode(new String(key), value, String.valueOf(errorCode));
    }
    protected void onHiidoCount(byte[] key, int value){
        HiidoManager.getInstance().reportCount(new String(key), value);
    }

    public void setUdbLogCallback(IUdbLogCallback udbLogCallback) {
        mIUdbLogCallback = udbLogCallback;
    }
    /**
     * The log line always goes to KLog, and also to the external callback when one is set.
     */
    protected void onLogOutput(byte[] log) {
        if (mIUdbLogCallback != null) {
            mIUdbLogCallback.onUdbLogCallback(new String(log));
        }
        KLog.i("UDBAuth", new String(log));
    }

    /**
     * Unlike getAntiRes, this uses Global's context and the two-argument exec, without the app id
     * or cookie.
     */
    protected byte[] runCode(byte[] data) {        
        return DwItna.exec(Global.getContext(), data);
    }

    /**
     * Exceptions from stopping are printed and not rethrown.
     */
    protected void stopRun() {
        try {
            DwItna.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getImei(Context context) {
        return AUtils.getIMEI(context);
    }

    public static String getImsi(Context context) {
        return AUtils.getIMSI(context);
    }

    protected static String getMac(Context context) {
        return AUtils.getMacAddress(context);
    }

    protected static native void sendAntiReportReq();

    protected static native void reAuth();

    protected static native void logout();

    protected static native void setCreditUidStr(byte[] data);

    protected static native boolean setUdbInfo(byte[] data);

    protected static native boolean setDeviceInfoExtend(byte[] data);

    protected static native boolean setHeaderExtend(byte[] data);

    protected static native void setCarrierType(int carrierType);

    protected static native byte[] getDeviceData();

    protected static native byte[] decodeQRLoginData(byte[] data);

    protected static native byte[] getCredit(byte[] data);

    protected static native void clearCredit(byte[] creditKey);

    public static native byte[] getToken(byte[] appid, int type);

    protected static native byte[] getToken2(byte[] appid, int type, byte[] productId);
    protected static native byte[] getTokenByPassport(byte[] params, byte[] sign, int callback_id);
    public static native byte[] getWebToken();

    public static native byte[] getTicket();

    protected static native byte[] getYYCookies();

    protected static native byte[] getOTP(byte[] seed);

    protected static native byte[] getOTPByUid(byte[] key, byte[] uid);

    protected static native void insertVerifyAppid(byte[] data);

    protected static native  byte[] getSerNameApp(byte[] data);

    public static native  void setAntiSectionEnable(boolean enable);

    public static native byte[] getDebugInfo(byte[] key);

    /**
     * sendRequest uses this native entry point after marshalling.
     */
    public static native int sendLoginRequest(int moduleType, int cmd, byte[] data);

    /**
     * deInit calls this before releasing the buffer pool.
     */
    public static native void DeInitSDK();

    /**
     * Concatenates the Android id with Build.SERIAL and encodes the result in the default charset.
     * For example, an id of "abc" and a serial of "X1" give the bytes of "abcX1".
     */
    protected static byte[] updateData(){
        String androidId=AUtils.getAndroidId(Global.getContext());
        String serial=Build.SERIAL;
        return androidId.concat(serial).getBytes();
    }
    protected static native byte[] nativeUpdateData(Context context);
    public static native byte[] getPassword();
    public static native byte[] getPassport();

    public static native byte[] getUid(int uidType);
    public static native byte[] getBaiduId();

    public static native boolean isLoginOK();
    protected static native void unUseNewFeature();
}
