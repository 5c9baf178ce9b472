/*
 * Message ids that YYAuthHandlerMgr posts to handlers: login results in the 2000xx range, and
 * onStatus, which is delivered with the status value instead of the event.
 */
package com.yy.udbauth.mobile;

public class YYAuthMessage {
    public static class AuthLoginMessage {
        public static final int onLogout = 200001;
        public static final int onLoginNGRes = 200002;
        public static final int onMyInfo = 200003;
        public static final int onMyInfoAnonym = 200004;
        public static final int onKickoff = 200005;
        public static final int onApKickoff = 200006;
    }

    public static class ReportMessage {
        public static final int onStatus = 30003;
    }
}
