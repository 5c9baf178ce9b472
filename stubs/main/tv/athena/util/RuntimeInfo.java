/*
 * Stand-in for the maker's utility library: the process-wide runtime facts that the app sets once.
 */
package tv.athena.util;

import android.content.Context;

public final class RuntimeInfo {
    public static final RuntimeInfo INSTANCE = new RuntimeInfo();

    public static Context sAppContext;
    public static String sPackageName;
    public static String sProcessName;
    public static boolean sIsDebuggable;
    public static boolean sIsMainProcess;

    public RuntimeInfo appContext(Context context) {
        sAppContext = context;
        return this;
    }

    public RuntimeInfo packageName(String packageName) {
        sPackageName = packageName;
        return this;
    }

    public RuntimeInfo processName(String processName) {
        sProcessName = processName;
        return this;
    }

    public RuntimeInfo isDebuggable(boolean debuggable) {
        sIsDebuggable = debuggable;
        return this;
    }

    public RuntimeInfo isMainProcess(boolean mainProcess) {
        sIsMainProcess = mainProcess;
        return this;
    }
}
