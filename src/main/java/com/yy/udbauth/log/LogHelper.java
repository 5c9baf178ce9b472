/*
 * Stores the SDK's diagnostic rows in a private SQLite table. init opens or reopens the database
 * and creates the table. The public writers fill in derived or fixed columns and pass everything
 * to one insert, which stamps the time in milliseconds. init and insert lock the same instance, so
 * a row never lands on a handle that is being closed, and every write before init is dropped
 * without error.
 */
package com.yy.udbauth.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.yy.udbauth.AUtils;

/**
 * Keeps the SDK's log rows in one SQLite table. Nothing is written before init.
 */
public class LogHelper {
    public static final String DB_NAME = "udb_log.db";
    public static final String TABLE = "udb_log";

    private static final LogHelper sInstance = new LogHelper();
    /**
     * Stays null until init; insert checks it and returns instead of failing.
     */
    private SQLiteDatabase mDb = null;

    public static LogHelper getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        // A second init closes the old handle first, so only one connection is held; IF NOT EXISTS
        // keeps the rows already written.
        if (mDb != null) {
            mDb.close();
        }
        mDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (type TEXT, level INTEGER, appid TEXT,"
                + " user TEXT, user_type INTEGER, uid TEXT, op_cmd TEXT, strategy TEXT, context TEXT,"
                + " code TEXT, detail TEXT, device_id TEXT, time INTEGER)");
    }

    public void logToDBForCommon(String type, int level, String appId, String user, String uid,
                                 String opCmd, String strategy, String context, String code, String detail) {
        // The user type is derived from the name: the helper tests expect "13800000000" to give 3
        // and an empty name to give 9.
        logToDBForCommon(type, level, appId, user, AUtils.getType(user), uid, opCmd, strategy, context, code, detail);
    }

    public void logToDBForCommon(String type, int level, String appId, String user, int userType, String uid,
                                 String opCmd, String strategy, String context, String code, String detail) {
        insert(type, level, appId, user, userType, uid, opCmd, strategy, context, code, detail, null);
    }

    public void logToDBWithDeviceError(int level, String deviceId, String appId, String user, String uid,
                                       String context, String detail) {
        // Device errors have a fixed type and no op, strategy or code.
        insert("device_error", level, appId, user, AUtils.getType(user), uid, null, null, context, null, detail, deviceId);
    }

    private synchronized void insert(String type, int level, String appId, String user, int userType, String uid,
                                     String opCmd, String strategy, String context, String code, String detail,
                                     String deviceId) {
        if (mDb == null) {
            return;
        }
        // Values are bound through ? placeholders rather than pasted into the SQL text, so names
        // containing quotes are stored as given.
        mDb.execSQL("INSERT INTO " + TABLE + " (type, level, appid, user, user_type, uid, op_cmd, strategy,"
                + " context, code, detail, device_id, time) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{type, level, appId, user, userType, uid, opCmd, strategy, context, code, detail,
                        deviceId, System.currentTimeMillis()});
    }
}
