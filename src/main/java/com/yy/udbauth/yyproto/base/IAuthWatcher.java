/*
 * Hears a native module's decoded events; AuthLoginImpl calls onEvent on each watcher.
 */
package com.yy.udbauth.yyproto.base;

public interface IAuthWatcher {
	void onEvent(AuthProtoEvent evt);
}
