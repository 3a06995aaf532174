/*
 * Reports whether an active network is connected, returning false for a null context or when the
 * connectivity service is unavailable.
 */
package com.selnelor.commonlib.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class Connection {

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
