/*
 * Holds process-wide app settings in static fields that AuthSDK.init fills, and answers app and
 * SDK version queries, caching the package info on first use.
 */
package com.yy.udbauth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Global  {
	private static Context sContext = null;
	private static String sAppId = "";
	private static String sAppKey = "";
	private static String sAppName = "";

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Null is ignored so an earlier context survives; the application context is kept instead of
	 * the one passed in.
	 */
	public static void setContext(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext();
		}
	}

	public static String getAppId()
	{
		return sAppId;
	}

	public static void setAppId(String appId)
	{
		sAppId = appId;
	}

	public static String getAppKey()
	{
		return sAppKey;
	}

	public static void setAppKey(String appKey)
	{
		sAppKey = appKey;
	}

	/**
	 * 返回代码仓库版本号，非Udb版本号
	 */
	public static String getVersion() {
		// Joins the two fixed strings, giving "2.0.4_1235421".
		return getProjVer() + "_" + getSVNRev();
	}

	public static String getProjVer() {
		return "2.0.4";
	}

	public static String getSVNRev() {
		return "1235421";
	}

	private static PackageInfo sPackageInfo;

	/**
	 * Requires setContext to have run first. Only a missing package is caught, which leaves the
	 * cache null so the next call retries.
	 */
	private static PackageInfo getPackageInfo() {
		if (sPackageInfo == null) {
			try {
				sPackageInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return sPackageInfo;
	}

	public static String getAppName() {
		// The empty-string default marks a name not yet loaded. Any failure, including a missing
		// context, stores "UDB" and stops further attempts.
		if (sAppName.equals("")) {
			try {
				sAppName = sContext.getResources().getString(getPackageInfo().applicationInfo.labelRes);
			} catch (Exception e) {
				sAppName = "UDB";
			}
		}
		return sAppName;
	}

	public static String getAppPackageName() {
		if (getPackageInfo() != null) {
			return getPackageInfo().packageName;
		}
		return "com.yy.udbauthsdk";
	}

	public static String getAppVersionName() {
		if (getPackageInfo() != null) {
			return getPackageInfo().versionName;
		}
		return "2.11.17";
	}

	/**
	 * 获取Udb的版本号
	 */
	public static String getUdbVersion() {
		return "2.11.17";
	}
}
