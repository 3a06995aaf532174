// Stand-in for the Baidu map SDK (not served): SDK start-up. The stand-in has no key check or native
// library to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
