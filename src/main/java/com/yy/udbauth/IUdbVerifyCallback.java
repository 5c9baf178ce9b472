package com.yy.udbauth;

/**
 * Handed in by the app to follow the verification page. dataType is the next verify's data type
 * (4, 5 or 6).
 */
public interface IUdbVerifyCallback {
	void onVerifyStart(int dataType, String req);

	void onVerifyResult(int dataType, String result);

	void onVerifyCancel(int dataType);

	void onError(int dataType, int code);
}
