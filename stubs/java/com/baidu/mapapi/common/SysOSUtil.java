// Stand-in for the Baidu map SDK (not served): device screen metrics.
package com.baidu.mapapi.common;

import android.content.res.Resources;

public class SysOSUtil {

    /**
     * The screen width in pixels.
     */
    public static int getScreenSizeX() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
