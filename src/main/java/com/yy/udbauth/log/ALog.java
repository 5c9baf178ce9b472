package com.yy.udbauth.log;

import tv.athena.klog.api.KLog;

/**
 * Formats a line and writes it through KLog, tagged with the writer's class name.
 */
public class ALog {
    public static void i(Object who, String format, Object... args) {
        KLog.i(who.getClass().getSimpleName(), String.format(format, args));
    }
}
