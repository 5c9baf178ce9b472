/*
 * Stand-in for the maker's device identifier library (not served by any registry): a random id
 * made once and kept in a file under the given folder, and the device's Build fields as JSON.
 */
package com.yy.secure.deviceidentifiertest;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualDevice {
    private static final String ID_FILE = "udb_device_id";

    public String getDeviceID(Context context, String dir) throws IOException {
        File file = new File(dir, ID_FILE);
        if (file.exists()) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
        return id;
    }

    public String getDeviceInfo(Context context, String dir) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("device", Build.DEVICE);
        json.put("sdk", Build.VERSION.SDK_INT);
        return json.toString();
    }
}
