/*
 * Keeps one Volley RequestQueue for the whole process, created on the first getInstance call.
 * WMHImageLoader and screens such as GiftConfirmActivity all send their requests through it.
 */
package com.selnelor.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列
 */
public class WMHNetworkLoader {

    private static WMHNetworkLoader mInstance;

    private final RequestQueue mRequestQueue;

    private WMHNetworkLoader(Context context) {
        // Uses the application context so the long-lived queue does not keep the caller's Activity
        // alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Later calls ignore their context and return the first queue.
     */
    public static synchronized WMHNetworkLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WMHNetworkLoader(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * 取消带有该 tag 的所有请求
     */
    public void cancelAll(String tag) {
        // Volley compares tags by reference, so pass the same tag object the requests were given.
        mRequestQueue.cancelAll(tag);
    }
}
