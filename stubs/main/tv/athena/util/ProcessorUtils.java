/*
 * Stand-in for the maker's utility library: the name of the running process.
 */
package tv.athena.util;

import android.app.Application;

public final class ProcessorUtils {
    public static final ProcessorUtils INSTANCE = new ProcessorUtils();

    public String getMyProcessName() {
        return Application.getProcessName();
    }
}
