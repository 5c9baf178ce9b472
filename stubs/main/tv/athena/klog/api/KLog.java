/*
 * Stand-in for the maker's KLog library (not served by any registry): writes each line to
 * android.util.Log when its level is at or above the level the log service's config applied.
 */
package tv.athena.klog.api;

import android.util.Log;

public class KLog {
    static volatile int sLevel = Log.VERBOSE;

    public static void i(String tag, String msg) {
        if (Log.INFO >= sLevel) {
            Log.i(tag, msg);
        }
    }
}
