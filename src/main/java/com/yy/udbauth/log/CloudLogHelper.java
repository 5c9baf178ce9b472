package com.yy.udbauth.log;

import tv.athena.klog.api.KLog;

/**
 * Lines meant for the cloud log; they are written through KLog.
 */
public class CloudLogHelper {
    public static void sendLog(String tag, String msg) {
        KLog.i(tag, msg);
    }
}
