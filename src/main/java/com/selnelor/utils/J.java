/*
 * Static JSON helpers. The org.json methods read single string fields and fall back to an empty
 * string on any failure, so callers cannot tell a missing value from an empty one; the Gson
 * methods convert whole objects using a TypeToken so generic types survive.
 */
package com.selnelor.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public final class J {

    private J() {

    }

    /**
     * If parsing fails or "code" is absent, the stack trace is printed and "" is returned.
     */
    public static String getCode(String str) {
        try {
            JSONObject json = new JSONObject(str);
            return json.getString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getString(JSONObject json , String param) {
        if(json == null)
            return "";
        // Any exception, such as a missing key, becomes "" instead of propagating.
        try {
            return json.getString(param);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates a new Gson instance on every call.
     */
    public static <T> T get(String json, TypeToken<T> typeOfT) {
        return new Gson().fromJson(json, typeOfT.getType());
    }

    public static String toJson(Object o, TypeToken typeOfT) {
        return new Gson().toJson(o, typeOfT.getType());
    }
}
