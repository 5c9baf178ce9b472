package com.yy.udbauth.yyproto.base;

/**
 * A module of the native library: watchers hear its events, requests go to it.
 */
public interface IAuthBiz {
	void watch(IAuthWatcher w);

	void revoke(IAuthWatcher w);

	int sendRequest(AuthProtoReq req);
}
