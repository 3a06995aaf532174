/*
 * Static shortcuts that pass error messages, with or without a tag, to WMHLog.e.
 */
package com.selnelor.wmchat.util;

import com.selnelor.commonlib.utils.WMHLog;

/**
 * 日志工具，转交 WMHLog。
 */
public class L {

    public static void e(Object msg) {
        WMHLog.e(msg);
    }

    public static void e(String tag, String msg) {
        WMHLog.e(tag, msg);
    }
}
