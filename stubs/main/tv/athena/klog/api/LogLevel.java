/*
 * Stand-in for the maker's KLog library: its level constants, as android.util.Log's.
 */
package tv.athena.klog.api;

import android.util.Log;

public final class LogLevel {
    public static final LogLevel INSTANCE = new LogLevel();

    public int getLEVEL_INFO() {
        return Log.INFO;
    }
}
