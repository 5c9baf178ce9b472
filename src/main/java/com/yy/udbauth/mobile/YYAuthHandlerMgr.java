/*
 * Turns authentication protocol events into Android Messages for every registered YYAuthHandler.
 * The single shared instance comes from instance() and acts as an IAuthWatcher. onEvent maps login
 * events (modType 0) and report events (modType 3) to message ids. notify2UIThread then posts each
 * id to every handler whose canHandleMessage accepts it.
 */
package com.yy.udbauth.mobile;

import android.os.Message;

import com.yy.udbauth.yyproto.base.AuthProtoEvent;
import com.yy.udbauth.yyproto.base.IAuthWatcher;
import com.yy.udbauth.yyproto.outlet.AuthLoginEvent;
import com.yy.udbauth.yyproto.outlet.AuthReportEvent;
import com.yy.udbauth.yyproto.utils.YLog;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 支持多Handler
 */
public class YYAuthHandlerMgr implements IAuthWatcher {
    /**
     * Copy-on-write means notify2UIThread iterates over a snapshot, so an add or remove during a
     * dispatch does not disturb it; a handler added twice is stored once.
     */
    private CopyOnWriteArraySet<YYAuthHandler> mHandlers = new CopyOnWriteArraySet<YYAuthHandler>();
    /**
     * Set at the first null handler seen, so the list of registered class names is logged once per
     * instance.
     */
    private boolean mHasNullHandler = false;

    public static YYAuthHandlerMgr instance() {
        if(sInstance == null) {
            sInstance = new YYAuthHandlerMgr();
        }
        return sInstance;
    }

    public void add(YYAuthHandler handler) {
        mHandlers.add(handler);
    }

    public void remove(YYAuthHandler handler) {
        mHandlers.remove(handler);
    }

    public boolean notify2UIThread(int message) {
        return this.notify2UIThread(message, (Object[])null);
    }

    /**
     * Each accepting handler gets its own Message whose obj is the args array itself, so receivers
     * read index 0. A null entry is always skipped, and the result is true whether or not anything
     * was sent.
     */
    public boolean notify2UIThread(int message, Object... args) {
        for(YYAuthHandler handler: mHandlers) {

            if(!mHasNullHandler && handler == null) {
                String className = "";
                for(YYAuthHandler h: mHandlers) {
                    if (h != null) {
                        className += h.getClass().getName();
                        className += ";";
                    }
                }
                YLog.info("YYUDB", "notify2UIThread size=" + mHandlers.size() + "className=" + className);
                mHasNullHandler = true;
                continue;
            }

            if(handler != null && handler.canHandleMessage(message)) {
                Message msg = handler.obtainMessage();
                msg.what = message;
                msg.obj = args;
                handler.sendMessage(msg);
            }
        }
        return true;
    }

    @Override
    public void onEvent(AuthProtoEvent evt) {
        // An event id that maps to 0 has no message and is dropped; modTypes other than 0 and 3
        // are ignored entirely.
        if (evt.modType() == 0) {
            int msg = AuthLoginEvent.getMessageIdByEventId(evt.eventType());
            switch (msg) {
                case 0:
                    break;
                default: {
                    this.notify2UIThread(msg, evt);
                    break;
                }
            }
            return;
        }

        if (evt.modType() == 3) {
            int msg = AuthReportEvent.getMessageIdByEventId(evt.eventType());
            switch (msg) {
                case 0:
                    break;
                // Status reports carry only the status field rather than the event, so obj becomes
                // Object[]{status}.
                case YYAuthMessage.ReportMessage.onStatus: {
                    AuthReportEvent.ETStatus et = (AuthReportEvent.ETStatus)evt;
                    this.notify2UIThread(msg, et.status);
                    break;
                }
                default: {
                    this.notify2UIThread(msg, evt);
                    break;
                }
            }
            return;
        }
    }

    private static YYAuthHandlerMgr sInstance = null;
}
