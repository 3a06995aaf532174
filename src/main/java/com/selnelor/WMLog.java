/*
 * Thin logger that forwards verbose messages to WMHLog, so they obey its LOG_ENABLE switch.
 */
package com.selnelor;

import com.selnelor.commonlib.utils.WMHLog;

/**
 * 日志工具，转交 WMHLog。
 */
public class WMLog {

    public static void v(String tag, String msg) {
        WMHLog.v(tag, msg);
    }
}
