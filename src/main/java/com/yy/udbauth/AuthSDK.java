/*
 * Exposes a static facade over a native authentication library reached through AuthJNI. One of the
 * init overloads must succeed first. They all funnel into the private nine-argument init, which
 * stores the app identity in Global, loads the native library, registers a connectivity receiver,
 * packs device and app details into one JSON blob for AuthJNI.setUdbInfo, and records the outcome
 * in sInitOK. The token, credit, OTP, uid and QR helpers then wrap single native calls, turning
 * returned bytes into Strings and converting any Throwable into null, 0 or false. A few setters
 * refuse to run until initOK() is true, either by throwing or by returning false.
 */
package com.yy.udbauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dw.android.itna.DwItna;
import com.yy.udbauth.log.LogHelper;
import com.yy.udbauth.monitor.ABTestManager;
import com.yy.udbauth.monitor.HiidoManager;
import com.yy.udbauth.yyproto.outlet.IAuthLogin;
import com.yy.udbauth.yyproto.report.IAuthReport;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.ILogService;
import tv.athena.klog.api.LogLevel;
import tv.athena.util.FP;
import tv.athena.util.ProcessorUtils;
import tv.athena.util.RuntimeInfo;

public class AuthSDK
{
	/**
	 * Used only by the single-argument authLog for its logcat output.
	 */
	private static final String TAG = "UDBAuth";

	/**
	 * Monitor for generateContext; the zero-length array serves purely as a lock object.
	 */
	private static final byte[] slock = new byte[0];
	/**
	 * Per-process sequence appended by generateContext and guarded by slock; as an int it wraps to
	 * negative after Integer.MAX_VALUE increments.
	 */
	private static int sCounter = 0;
	/**
	 * Set by init from the native setUdbInfo result and reset to false on any thrown error;
	 * volatile so initOK() on other threads sees the latest value without locking.
	 */
	private static volatile boolean sInitOK = false;

	/**
	 * The overloads below fill in defaults (uid "0", fast third-party login false, null extension
	 * maps) and delegate to the private nine-argument init.
	 */
	public static boolean init(Context context, String appId, String appKey, String terminalType, boolean enableAnonymousLogin)
	{
		return init(context, appId, appKey, terminalType, enableAnonymousLogin, "0", false);
	}

	public static boolean init(Context context, String appId, String appKey, String terminalType, boolean enableAnonymousLogin, boolean enableFast3rdLogin)
	{
		return init(context, appId, appKey, terminalType, enableAnonymousLogin, "0", enableFast3rdLogin);
	}

	public static boolean init(Context context, String appId, String appKey, String terminalType, boolean enableAnonymousLogin, String uid)
	{
		return init(context, appId, appKey, terminalType, enableAnonymousLogin, uid, false);
	}

	private static boolean init(Context context, String appId, String appKey, String terminalType, boolean enableAnonymousLogin, String uid, boolean enableFast3rdLogin)
	{
		return init(context, appId, appKey, terminalType, enableAnonymousLogin, uid, enableFast3rdLogin, null, null);
	}

	public static boolean init(Context context, String appId, String appKey, String terminalType, boolean enableAnonymousLogin, boolean enableFast3rdLogin, Map<String, String> headerExtend, Map<String, String> deviceInfoExtend)
	{
		return init(context, appId, appKey, terminalType, enableAnonymousLogin, "0", enableFast3rdLogin, headerExtend, deviceInfoExtend);
	}

	public static boolean init(Context context, String appId, String appKey, String terminalType, boolean enableAnonymousLogin, String uid, Map<String, String> headerExtend, Map<String, String> deviceInfoExtend)
	{
		return init(context, appId, appKey, terminalType, enableAnonymousLogin, uid, false, headerExtend, deviceInfoExtend);
	}

	/**
	 * Once init has succeeded, a true sInitOK short-circuits later calls, while a false result
	 * from an earlier attempt lets the next call redo the whole sequence. Global is filled first
	 * so later steps, such as the network receiver, can read the stored context.
	 */
	private static boolean init(Context context, String appId, String appKey, String terminalType, boolean enableAnonymousLogin, String uid, boolean enableFast3rdLogin, Map<String, String> headerExtend, Map<String, String> deviceInfoExtend)
	{
		if (AuthSDK.initOK())
			return true;

		// Declared outside the try so the catch blocks can put it in the failure log; it stays
		// null if the failure happens before AUtils.getDeviceId runs.
		String deviceId = null;
		try
		{
			Global.setContext(context.getApplicationContext());
			Global.setAppId(appId);
			Global.setAppKey(appKey);
			LogHelper.getInstance().init(context);
			authLog("udb version:" + Global.getUdbVersion());
			AuthJNI.instance().loadLibrary();

			// The static-field guard ensures repeated init attempts after a failure register only
			// one receiver on the application context.
			if (sNetworkChangeReceiver == null)
			{
				sNetworkChangeReceiver = new NetworkChangeReceiver();
				IntentFilter filter = new IntentFilter();
				//当网络发生变化的时候，系统广播会发出值为android.net.conn.CONNECTIVITY_CHANGE这样的一条广播
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				context.getApplicationContext().registerReceiver(sNetworkChangeReceiver,filter);
			}

			deviceId = AUtils.getDeviceId(context);
			// Private app directory named auth, whose absolute path is handed to the native side
			// as filepath.
			File file = context.getDir("auth", Context.MODE_PRIVATE);

			// All settings reach native code as a single JSON object, serialized below with the
			// platform default charset.
			JSONObject json = new JSONObject();
			json.put("appid", appId);
			json.put("appkey", appKey);
			json.put("appver", AUtils.getPackageAndVersion(context));
			json.put("deviceid", deviceId);
			json.put("sdkver", Global.getUdbVersion());
			json.put("deviceinfo", AUtils.getDeviceInfo(context));
			json.put("devicename", AUtils.getDeviceManufacturer() + " " + AUtils.getDeviceModel());
			json.put("imei", AUtils.getIMEI(context));
			json.put("mac", AUtils.getMacAddress(context));
			json.put("platform", "0");
			json.put("lcid", "2052");
			json.put("mnc", AUtils.getMNC(context));
			json.put("mcc", AUtils.getMCC(context));
			json.put("systemver", AUtils.getOSVersionName());
			json.put("enableAnony", enableAnonymousLogin);
			json.put("terminaltype", terminalType);
			json.put("filepath", file.getAbsolutePath());
			json.put("uid", uid);
			json.put("enableFast", enableFast3rdLogin);

			// A null device id adds the loaded library list to the JSON and writes the whole
			// object to the device-error log, but initialization still continues.
			if (deviceId == null)
			{
				json.put("libs", AUtils.getLibList(context));
				String msg = String.format("device_error:%s", json.toString());
				LogHelper.getInstance().logToDBWithDeviceError(3, "", appId, "", "", "", msg);
			}

			// The optional maps are nested as JSON objects under header_extend and
			// deviceinfo_extend; a null map simply omits its key.
			if (headerExtend != null)
			{
				JSONObject extendObj = new JSONObject(headerExtend);
				json.put("header_extend", extendObj);

			}

			if (deviceInfoExtend != null)
			{
				JSONObject extendObj = new JSONObject(deviceInfoExtend);
				json.put("deviceinfo_extend", extendObj);
			}

			// The return value of init comes from this call alone; a failing initLib below is only
			// logged and does not change sInitOK.
			AuthSDK.sInitOK = AuthJNI.setUdbInfo(json.toString().getBytes());
			if (AuthJNI.instance().initLib(context, appId))
				authLog("loadlib ok!");
			else
				authLog("loadlib error!");

			// Watcher setup, the fixed verify app id and plugin setup run even when setUdbInfo
			// returned false.
			AuthJNI.instance().initWatcher();
			AuthJNI.insertVerifyAppid("yyim".getBytes());
			initPlugin(context,appKey,appId, uid);
			return AuthSDK.sInitOK;
		} catch (JSONException e)
		{
			e.printStackTrace();
			LogHelper.getInstance().logToDBWithDeviceError(3, deviceId, appId, "", "", "", "auth_init_failed_by_json_err: " + e.getMessage() + ", libs:" + AUtils.getLibList(context));
		} catch (Throwable e)
		{
			e.printStackTrace();
			LogHelper.getInstance().logToDBWithDeviceError(3, deviceId, appId, "", "", "", "auth_init_failed_by_unknown_err : " + e.getMessage() + ", libs:" + AUtils.getLibList(context));
		}

		AuthSDK.sInitOK = false;
		return false;
	}
	/**
	 * Both getters return objects held by the AuthJNI singleton without checking whether init
	 * succeeded.
	 */
	public static IAuthLogin getLogin() {
		return AuthJNI.instance().getLogin();
	}

	public static IAuthReport getReport() {
		return AuthJNI.instance().getReport();
	}

	/**
	 * A uid that is not a decimal long, such as an empty string, is swallowed and reported as 0;
	 * the default "0" also gives 0.
	 */
	private static void initPlugin(Context context,String appId,String appKey, String uid) {
		long uidL = 0;
		try {
			uidL = Long.parseLong(uid);
		} catch (Exception e) {

		}

		HiidoManager.getInstance().initHiido(context, appKey, appId, uidL);
		UiManager.getInstance().init(context);
	}

	/**
	 * True only after an init call whose setUdbInfo returned true and which then completed without
	 * throwing.
	 */
	public static boolean initOK()
	{
		return AuthSDK.sInitOK;
	}


	/**
	 * init KLog
	 */
	public static void initKlog(Context context ) {

		// Works independently of init: fills RuntimeInfo for this process, marks it as the main
		// process when the process name equals the package name, then sets the klog level to INFO.
		RuntimeInfo.INSTANCE.appContext(context)
			.packageName(context.getPackageName())
			.processName(ProcessorUtils.INSTANCE.getMyProcessName())
			.isDebuggable(false)
			.isMainProcess(FP.eq(RuntimeInfo.sPackageName, RuntimeInfo.sProcessName));

		Axis.Companion.getService(ILogService.class).config()
			.logLevel(LogLevel.INSTANCE.getLEVEL_INFO())
			.apply();

		authLog("KLog is ready");
	}


	/**
	 * Throws RuntimeException unless init succeeded. Like the other setters below it is
	 * synchronized on the class, so concurrent toggles apply one at a time.
	 */
	public static synchronized void setAntiSectionEnable(boolean enable)
	{
		if (!AuthSDK.initOK())
			throw new RuntimeException("It must be invoked after init()");

		ABTestManager.getInstance().setRunCodeState(enable ? "RunCode_On" : "RunCode_Off");
	}

	public static synchronized void setVerifyViewEnable(boolean enable, IUdbVerifyCallback callback)
	{
		if (!AuthSDK.initOK())
			throw new RuntimeException("It must be invoked after init()");

		authLog("setVerifyViewEnable:" + enable);
		UiManager.getInstance().setSlideViewEnable(enable);
		UiManager.getInstance().setIUdbVerifyCallback(callback);
	}

	/**
	 * Returns false without calling native code when init has not succeeded or the map is null.
	 * Otherwise the map is sent as a JSON object string and the native result is returned;
	 * setHeaderExtend below follows the same path.
	 */
	public static synchronized boolean setDeviceInfoExtend(Map<String, String> extend)
	{
		if (!AuthSDK.initOK() || extend == null)
			return false;

		JSONObject extendObj = new JSONObject(extend);
		return AuthJNI.setDeviceInfoExtend(extendObj.toString().getBytes());
	}

	public static synchronized boolean setHeaderExtend(Map<String, String> extend)
	{
		if (!AuthSDK.initOK() || extend == null)
			return false;

		JSONObject extendObj = new JSONObject(extend);
		return AuthJNI.setHeaderExtend(extendObj.toString().getBytes());
	}

	/**
	 * Can be called before init, since it only forwards to the AuthJNI singleton.
	 */
	public static void setLogCallback(IUdbLogCallback logCallback)
	{
		AuthJNI.instance().setUdbLogCallback(logCallback);
	}
	
	// 设置超时事件的推送方式：合并或分开
	public static enum Mode {Merge, Separate}
	/**
	 * A null mode matches neither branch and leaves AuthEvent.useSeparateTimeoutEvent unchanged.
	 */
	public static void setTimeoutMode(Mode mode)
	{
		if (mode == Mode.Separate)
			AuthEvent.useSeparateTimeoutEvent = true;
		
		if (mode == Mode.Merge)
			AuthEvent.useSeparateTimeoutEvent = false;
	}

	public static AuthEvent.AuthBaseEvent toAuthEvent(byte[] authData) {
		return AuthEvent.toAuthEvent(authData);
	}

	/**
	 * Builds a request context id as appId + current millis + "_" + counter. With appId "10", a
	 * time of 5000 and a first call, the result is "105000_1". Locking slock keeps the increment
	 * atomic, so two calls in the same millisecond still differ.
	 */
	public static String generateContext()
	{
		synchronized (slock)
		{
			return Global.getAppId() + System.currentTimeMillis() + "_" + (++sCounter);
		}
	}

	public static String getPasswdSha1(String password)
	{
		return AUtils.getPasswdSha1(password);
	}

	/**
	 * Null parameters are left out, while encryptType is always present. For encrypt=true, appid
	 * "a", the other two null and no device data, the result ends in "?encryptType=1&appid=a".
	 * Values are appended verbatim, and any Throwable yields null.
	 */
	public static String getQRLoginURL(String appid, String clientType, String cbkType, boolean encrypt)
	{
		try
		{
			StringBuilder sb = new StringBuilder("https://login.example/open/qrcode/init.do?");

			sb.append("encryptType=").append(encrypt ? 1 : 0);

			if (appid != null)
				sb.append("&appid=").append(appid);

			if (clientType != null)
				sb.append("&clientType=").append(clientType);

			if (cbkType != null)
				sb.append("&cbkType=").append(cbkType);

			byte[] deviceData = AuthJNI.getDeviceData();

			if (deviceData != null)
				sb.append("&devmsg=").append(new String(deviceData));

			return sb.toString();
		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * A null native result or a null argument makes the call throw; the throw is caught, so
	 * callers get null instead. The String-returning wrappers below follow this pattern and decode
	 * bytes with the platform default charset.
	 */
	public static String getDeviceData()
	{
		try
		{
			return new String(AuthJNI.getDeviceData());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String decodeQRLoginData(String loginData)
	{
		try
		{
			return new String(AuthJNI.decodeQRLoginData(loginData.getBytes()));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getCredit(String uid)
	{
		try
		{
			return new String(AuthJNI.getCredit(uid.getBytes()));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any failure, including a null uid, is printed and swallowed, so the caller gets no signal.
	 */
	public static void clearCredit(String uid)
	{
		try
		{
			AuthJNI.clearCredit(uid.getBytes());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Deprecated
	public static byte[] getToken(String appid, int encode)
	{
		try
		{
			return AuthJNI.getToken(appid.getBytes(), encode);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The String variants pass 2 as the native encode argument. The byte[] variants
	 * (getTokenByPassportB, getTokenB, getTokenB2) pass 0 and return the native array without
	 * decoding it.
	 */
	public static String getTokenByPassport(String passport, String appid)
	{
		try
		{
			return new String(AuthJNI.getTokenByPassport(passport.getBytes(), appid.getBytes(), 2));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getTokenByPassportB(String passport, String appid)
	{
		try
		{
			return AuthJNI.getTokenByPassport(passport.getBytes(), appid.getBytes(), 0);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getToken(String appid)
	{
		try
		{

			return new String(AuthJNI.getToken(appid.getBytes(), 2));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getTokenB(String appid)
	{
		try
		{
			return AuthJNI.getToken(appid.getBytes(), 0);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getToken2(String appid, String productid)
	{
		try
		{
			return new String(AuthJNI.getToken2(appid.getBytes(), 2, productid.getBytes()));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getTokenB2(String appid, String productid)
	{
		try
		{
			return AuthJNI.getToken2(appid.getBytes(), 0, productid.getBytes());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getWebToken()
	{
		try
		{
			return new String(AuthJNI.getWebToken());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getTicket()
	{
		try
		{
			return new String(AuthJNI.getTicket());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getOTP(String appid)
	{
		try
		{
			return new String(AuthJNI.getOTP(appid.getBytes()));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getOTP(String appid, String uid)
	{
		try
		{
			return new String(AuthJNI.getOTPByUid(appid.getBytes(), uid.getBytes()));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getYYCookies()
	{
		try
		{
			return AuthJNI.getYYCookies();
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getPassword()
	{
		try
		{
			return new String(AuthJNI.getPassword());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getPassport()
	{
		try
		{
			return new String(AuthJNI.getPassport());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void setCreditLoginUid(String uid)
	{
		try
		{
			AuthJNI.setCreditUidStr(uid.getBytes());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static void insertVerifyAppid(String appid)
	{
		try
		{
			AuthJNI.insertVerifyAppid(appid.getBytes());
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static String getSrvNameByUri(String uri)
	{
		try
		{
			return new String(AuthJNI.getSerNameApp(uri.getBytes()));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method uses native getUid(0) and getRealUid uses getUid(1). An empty string maps to 0,
	 * and a non-numeric one throws inside the try, so it also returns 0.
	 */
	public static long getAnonyUid()
	{
		try
		{
			String uid = new String(AuthJNI.getUid(0));
			return uid.isEmpty() ? 0 : Long.parseLong(uid);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	public static long getRealUid()
	{
		try
		{
			String uid = new String(AuthJNI.getUid(1));
			return uid.isEmpty() ? 0 : Long.parseLong(uid);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	public static boolean isLoginOK()
	{
		try
		{
			return AuthJNI.isLoginOK();
		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Unlike the uid getters there is no empty-string check, so an empty value reaches parseLong,
	 * throws NumberFormatException and is caught, also giving 0.
	 */
	public static long getBaiduId()
	{
		try
		{
			return Long.parseLong(new String(AuthJNI.getBaiduId()));
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	public static void unUseNewFeature()
	{
		AuthJNI.unUseNewFeature();
	}

	public static void setBdId(String cuid, String zid)
	{
		DwItna.setBdId(cuid, zid);
	}

	/**
	 * Returns false before init or when the native call throws; true only means the native call
	 * returned without throwing.
	 */
	public static boolean sendAntiReportReq()
	{
		if (!AuthSDK.initOK())
			return false;
		
		try
		{
			AuthJNI.sendAntiReportReq();
		} catch (Throwable e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Only this overload also writes to logcat under TAG. All three overloads concatenate their
	 * parts with no separator, so "UDBAuth" + "loadlib ok!" becomes "UDBAuthloadlib ok!", and pass
	 * the bytes to the native log output.
	 */
	public static void authLog(String text)
	{
		AuthJNI.instance().onLogOutput(("UDBAuth" + text).getBytes());
		Log.d(TAG, text);
	}

	public static void authLog(String tag, String text)
	{
		AuthJNI.instance().onLogOutput((tag + text).getBytes());
	}

	public static void authLog(String tag, String text, Throwable t)
	{
		AuthJNI.instance().onLogOutput((tag + text + t).getBytes());
	}

	/**
	 * Registered by init for CONNECTIVITY_CHANGE. On each broadcast it re-reads the carrier type
	 * through the context stored in Global and pushes it to native code, printing and swallowing
	 * any error.
	 */
	static class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				AuthJNI.setCarrierType(AUtils.getCarrierType(Global.getContext()));
			} catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A non-null value means the receiver has already been registered.
	 */
	private static NetworkChangeReceiver sNetworkChangeReceiver = null;
}
