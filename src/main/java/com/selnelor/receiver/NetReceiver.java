/*
 * Turns connectivity broadcasts into onNetAvailable or onNetDisable calls on the listener given at
 * construction, using Connection.isNetworkConnected for the current state.
 */
package com.selnelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selnelor.commonlib.base.network.Connection;
import com.selnelor.interfaces.OnNetChangeListener;

/**
 * 监听网络连接变化，通知 OnNetChangeListener
 */
public class NetReceiver extends BroadcastReceiver {

    private final OnNetChangeListener mListener;

    public NetReceiver(OnNetChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null listener return before network state is read.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || mListener == null) {
            return;
        }
        if (Connection.isNetworkConnected(context)) {
            mListener.onNetAvailable();
        } else {
            mListener.onNetDisable();
        }
    }
}
