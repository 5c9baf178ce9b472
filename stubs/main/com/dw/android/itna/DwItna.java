/*
 * Stand-in for the maker's anti-cheat engine (not served by any registry). Its answers are a
 * SHA-1 digest of the input and the ids set; after stop() the next exec gives null and starts it
 * again.
 */
package com.dw.android.itna;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DwItna {
    private static String sCuid = "";
    private static String sZid = "";
    private static boolean sStopped = false;

    public static synchronized byte[] exec(Context context, byte[] data, String appId, int cookie) {
        return digest(data, appId + "|" + cookie);
    }

    public static synchronized byte[] exec(Context context, byte[] data) {
        return digest(data, "");
    }

    public static synchronized void stop() {
        sStopped = true;
    }

    public static synchronized void setBdId(String cuid, String zid) {
        sCuid = cuid;
        sZid = zid;
    }

    private static byte[] digest(byte[] data, String extra) {
        if (sStopped) {
            sStopped = false;
            return null;
        }
        if (data == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            md.update((extra + "|" + sCuid + "|" + sZid).getBytes(StandardCharsets.UTF_8));
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
