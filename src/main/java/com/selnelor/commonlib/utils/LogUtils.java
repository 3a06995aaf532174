/*
 * Forwards debug, info and error logs to WMHLog, so they share its LOG_ENABLE switch.
 */
package com.selnelor.commonlib.utils;

/**
 * 日志工具，转交 WMHLog。
 */
public class LogUtils {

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
