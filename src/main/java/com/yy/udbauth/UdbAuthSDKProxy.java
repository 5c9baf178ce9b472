/*
 * Offers an instance-based path to the native library. init runs AuthSDK.init with fixed defaults
 * and then AuthJNI.initLibrary. The request, response, network, time, re-auth and logout calls are
 * forwarded only when AuthJNI reports initSuccess; otherwise they are skipped, or return false
 * where they return a value.
 */
package com.yy.udbauth;

import android.content.Context;
import android.util.Log;

public class UdbAuthSDKProxy {
	public enum AuthNetState{
		UDBAUTH_NETSTATUS_UNKNOW,				//未知状态
		UDBAUTH_NETSTATUS_CLOSE,				//断网
		UDBAUTH_NETSTATUS_CONNECTING,			//正在连接中
		UDBAUTH_NETSTATUS_READY,				//连接完毕
		UDBAUTH_NETSTATUS_RECONNECTING,			//重连
		UDBAUTH_NETSTATUS_ERROR					//连接失败
	}

	public boolean init(Context context, String appId, String appKey)
	{
		boolean success = AuthSDK.init(context,appId, appKey, "0", false, "0");
		if (success)
		{
			// The overall result becomes the initLibrary outcome. The log callback is installed
			// whenever AuthSDK.init succeeded, even if initLibrary fails, and writes native log
			// lines to logcat at error level.
			success = AuthJNI.instance().initLibrary(context, appId, 1, 1, "".getBytes());

			AuthSDK.setLogCallback(new IUdbLogCallback() {
				@Override
				public void onUdbLogCallback(String data) {
					Log.e("udb", data);
				}
			});
		}

		return success;
	}
	public void setIUdbAuthCallback(IUdbAuthCallback callback) {
		AuthJNI.instance().setIUdbAuthCallback(callback);
	}

	public IUdbAuthCallback getIUdbAuthCallback() {
		return AuthJNI.instance().getIUdbAuthCallback();
	}

	/**
	 * sendRequestToAuth 向udb传参数
	 */
	public boolean sendRequestToAuth(byte[] json)
	{
		// Returns true only if initSuccess holds and the native call did not throw;
		// handleResponseByAuth below uses the same rule.
		try
		{
			if (!AuthJNI.instance().initSuccess())
				return false;

			AuthJNI.sendRequest(json);

			return true;

		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * handleResponseByAuth 向udb回传参数
	 */
	public boolean handleResponseByAuth(byte[] data)
	{
		try
		{
			if (!AuthJNI.instance().initSuccess())
				return false;

			AuthJNI.handleResponse(data);

			return true;

		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * 告知Udb当前网络状态
	 */
	public void setNetStatus(int netState)
	{
		// Calls made before initSuccess are dropped without any error, and failures are only
		// printed.
		try
		{
			if (AuthJNI.instance().initSuccess())
				AuthJNI.setNetStatus(netState);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 同步Udb服务器时间
	 */
	public void syncServerTime(int serverTime)
	{
		try
		{
			if (AuthJNI.instance().initSuccess())
				AuthJNI.syncServerTime(serverTime);
		} catch (Throwable e)
		{
			e.printStackTrace();

		}
	}

	/**
	 * 让udb重新认证
	 */
	public void reAuth()
	{
		try {
			if (AuthJNI.instance().initSuccess())
				AuthJNI.reAuth();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出
	 */
	public void logout()
	{
		try {
			if (AuthJNI.instance().initSuccess())
				AuthJNI.logout();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
