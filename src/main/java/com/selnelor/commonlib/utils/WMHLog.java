/*
 * Wraps android.util.Log at the verbose, debug, info and error levels. Messages pass through
 * String.valueOf, so a null message logs as the text null instead of throwing.
 */
package com.selnelor.commonlib.utils;

import android.util.Log;

/**
 * 日志工具，所有日志都经过这里，由 LOG_ENABLE 统一开关。
 * 只给一个参数时使用默认 TAG。
 */
public class WMHLog {

    public static final String TAG = "WMHLog";

    /**
     * Mutable at runtime; clearing it silences every level at once.
     */
    public static boolean LOG_ENABLE = true;

    public static void v(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Accepts any object, such as an exception, and logs its toString under the default tag.
     */
    public static void e(Object msg) {
        e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
