package com.yy.udbauth;

/**
 * Handed in by the app: carries the SDK's packets to the sign-in server and its events to the UI.
 */
public interface IUdbAuthCallback {
	void sendReqToServer(int uri, byte[] data);

	void sendEventToUI(int uri, byte[] data);
}
