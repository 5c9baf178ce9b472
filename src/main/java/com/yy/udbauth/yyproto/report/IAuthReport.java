/*
 * Report contract that re-declares the IAuthBiz operations: register and remove watchers, and send
 * a request that returns an int status.
 */
package com.yy.udbauth.yyproto.report;

import com.yy.udbauth.yyproto.base.AuthProtoReq;
import com.yy.udbauth.yyproto.base.IAuthBiz;
import com.yy.udbauth.yyproto.base.IAuthWatcher;

public interface IAuthReport extends IAuthBiz{
	@Override
	public void watch(IAuthWatcher w);

	@Override
	public void revoke(IAuthWatcher w);

	@Override
	public int sendRequest(AuthProtoReq req);
}
