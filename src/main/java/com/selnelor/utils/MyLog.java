/*
 * Forwards debug, info and error messages with their tags unchanged to WMHLog, so callers log
 * through one class.
 */
package com.selnelor.utils;

import com.selnelor.commonlib.utils.WMHLog;

/**
 * 日志工具，转交 WMHLog。
 */
public class MyLog {

    public static void d(String tag, String msg) {
        WMHLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        WMHLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        WMHLog.e(tag, msg);
    }
}
