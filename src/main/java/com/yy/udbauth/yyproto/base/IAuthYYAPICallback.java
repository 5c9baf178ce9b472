package com.yy.udbauth.yyproto.base;

/**
 * What the native library calls back on the Java side.
 */
public interface IAuthYYAPICallback {
	byte[] getAntiRes(byte[] data, int cookie);

	void updateNetInfo();

	void onEvent(int moduleType, int eventType, byte[] data);
}
