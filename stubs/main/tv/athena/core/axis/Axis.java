/*
 * Stand-in for the maker's service locator: hands back the KLog log service.
 */
package tv.athena.core.axis;

import tv.athena.klog.api.ILogService;

public final class Axis {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final ILogService mLogService = new ILogService() { };

        public <T> T getService(Class<T> clazz) {
            return clazz == ILogService.class ? clazz.cast(mLogService) : null;
        }
    }
}
