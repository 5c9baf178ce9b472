package com.yy.udbauth;

/**
 * Handed in by the app to hear the SDK's log lines.
 */
public interface IUdbLogCallback {
	void onUdbLogCallback(String log);
}
