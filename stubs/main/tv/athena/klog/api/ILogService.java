/*
 * Stand-in for the maker's KLog library: the log service, whose config sets the level KLog writes at.
 */
package tv.athena.klog.api;

public interface ILogService {
    default LogConfig config() {
        return new LogConfig();
    }

    class LogConfig {
        private int mLevel = KLog.sLevel;

        public LogConfig logLevel(int level) {
            mLevel = level;
            return this;
        }

        public void apply() {
            KLog.sLevel = mLevel;
        }
    }
}
