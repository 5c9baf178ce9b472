/*
 * Connects the login module to the native layer. Requests pass straight to AuthJNI. Events coming
 * back are decoded once by AuthLoginEvent and handed to every registered watcher in registration
 * order. The watcher list is guarded by this instance's lock.
 */
package com.yy.udbauth.yyproto.login;

import com.yy.udbauth.AuthJNI;
import com.yy.udbauth.yyproto.base.AuthProtoEvent;
import com.yy.udbauth.yyproto.base.AuthProtoReq;
import com.yy.udbauth.yyproto.base.IAuthWatcher;
import com.yy.udbauth.yyproto.outlet.AuthLoginEvent;
import com.yy.udbauth.yyproto.outlet.IAuthLogin;

import java.util.ArrayList;

/**
 * <p>
 * 登录请求的发送与登录事件的分发
 * </p>
 */
public class AuthLoginImpl implements IAuthLogin {
	ArrayList<IAuthWatcher> mWatchers = new ArrayList<IAuthWatcher>();
	AuthJNI mAuthJni;

	public AuthLoginImpl(AuthJNI auth) {
		mAuthJni = auth;
	}

	@Override
	public int sendRequest(AuthProtoReq req) {
		// Returns -1 without calling native code when either the request or the JNI handle is
		// null.
		if (req == null || mAuthJni == null)
			return -1;

		return mAuthJni.sendRequest(req);
	}

	@Override
	public void watch(IAuthWatcher w) {
		synchronized (this) {
			if (w != null && !mWatchers.contains(w)) {
				mWatchers.add(w);
			}
		}
	}

	@Override
	public void revoke(IAuthWatcher w) {
		synchronized (this) {
			mWatchers.remove(w);
		}
	}

	public void onEvent(int moduleType, int eventType, byte[] data) {
		AuthProtoEvent evt = AuthLoginEvent.toEvent(eventType, data);
		synchronized (this) {
			// Watchers run while the lock is held, so a watch or revoke call from another thread
			// waits until delivery ends.
			for (IAuthWatcher watcher : mWatchers) {
				watcher.onEvent(evt);
			}
		}
	}
}
