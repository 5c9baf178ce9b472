/*
 * Writes the SDK's count and return-code metrics as KLog lines, each prefixed with the appId and
 * uid stored by initHiido. Until that call, lines show an empty appId and uid 0.
 */
package com.yy.udbauth.monitor;

import android.content.Context;

import tv.athena.klog.api.KLog;

/**
 * Reports the SDK's metrics through KLog, with the appId and uid given at init.
 */
public class HiidoManager {
    private static final String TAG = "Hiido";
    private static final HiidoManager sInstance = new HiidoManager();

    private String mAppId = "";
    private long mUid = 0;

    public static HiidoManager getInstance() {
        return sInstance;
    }

    public void initHiido(Context context, String appId, String appKey, long uid) {
        mAppId = appId;
        mUid = uid;
    }

    public void reportReturnCode(String key, long value, String code) {
        // Example: after init with "5060" and 7, key "login", value 120 and code "0" give
        // "appid=5060 uid=7 returnCode login=120 code=0".
        KLog.i(TAG, "appid=" + mAppId + " uid=" + mUid + " returnCode " + key + "=" + value + " code=" + code);
    }

    public void reportCount(String key, int value) {
        KLog.i(TAG, "appid=" + mAppId + " uid=" + mUid + " count " + key + "=" + value);
    }
}
