/*
 * Reads one top-level field from a JSON object string. If the text does not parse or the key is
 * absent, it returns "" or 0, so a missing key looks the same as a stored "" or 0.
 */
package com.selnelor.commonlib.utils;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class JsonUtil {

    public static String getStrValueByKey(@NonNull String json, @NonNull String key) {
        JSONObject obj;
        String back = "";
        try {
            obj = new JSONObject(json);
            // org.json coerces where it can, so a numeric value 5 comes back here as "5".
            back = obj.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return back;
    }

    public static int getIntValueByKey(@NonNull String json, @NonNull String key) {
        JSONObject obj;
        int back = 0;
        try {
            obj = new JSONObject(json);
            back = obj.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return back;
    }
}
