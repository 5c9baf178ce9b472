package com.yy.udbauth.mobile;

import android.os.Handler;
import android.os.Looper;

/**
 * An app's handler of the SDK's module events, added to YYAuthHandlerMgr. Messages are the
 * YYAuthMessage ids; msg.obj holds the event's arguments as an Object[].
 */
public abstract class YYAuthHandler extends Handler {
    public YYAuthHandler(Looper looper) {
        super(looper);
    }

    public abstract boolean canHandleMessage(int message);
}
