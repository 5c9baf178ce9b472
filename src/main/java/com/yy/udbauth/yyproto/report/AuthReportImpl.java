/*
 * Sends report requests through the JNI bridge and delivers native report events to watchers:
 * onEvent passes module 3 to the event handler, which decodes it and calls back sendEvent. One
 * lock on this object guards watcher registration, removal and dispatch.
 */
package com.yy.udbauth.yyproto.report;

import android.util.Log;

import com.yy.udbauth.AuthJNI;
import com.yy.udbauth.yyproto.base.AuthProtoEvent;
import com.yy.udbauth.yyproto.base.AuthProtoReq;
import com.yy.udbauth.yyproto.base.IAuthWatcher;

import java.util.ArrayList;

/**
 * <p>
 * 上报请求的发送与上报事件的分发
 * </p>
 */
public class AuthReportImpl implements IAuthReport{
	ArrayList<IAuthWatcher> mWatchers = new ArrayList<IAuthWatcher>();
	AuthReportEventHandler mEvtHandler=new AuthReportEventHandler(this);
	AuthJNI				   mAuthJni;

	public AuthReportImpl(AuthJNI auth){
			mAuthJni = auth;
	}

	@Override
	public int sendRequest(AuthProtoReq req) {
		// Returns -1 without sending when the request or the JNI bridge is missing.
		if(req==null||mAuthJni==null)
			return -1;

			return mAuthJni.sendRequest(req);
	}

	@Override
	public void watch(IAuthWatcher w) {
		if(w==null)
			return;
		
		synchronized (this) {
			if (w != null && !mWatchers.contains(w)) {
				Log.i("ReportImpl", "watch");

				mWatchers.add(w);
			}
		}
	}

	@Override
	public void revoke(IAuthWatcher w) {
		synchronized(this){
			if(w!=null&&mWatchers.contains(w)){
				mWatchers.remove(w);
			}
		}
	}

	public void onEvent(int moduleType, int eventType, byte[] data) {
		switch (moduleType) {
			case 3:
				mEvtHandler.onEvent(eventType, data);
				break;
			default:
				break;
		}
	}

	public void sendEvent(AuthProtoEvent evt) {
		if(evt==null)
			return;
		
		synchronized (this) {
			// Dispatch holds the lock, so watch or revoke on other threads waits until every
			// watcher returns.
			for (IAuthWatcher watcher : mWatchers) {
				watcher.onEvent(evt);
			}
		}
	}
	
}
