/*
 * Request whose store id and paging window are all fixed by the single constructor; the class
 * declares no getters or setters for them.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * 获取好友分润
 */
public class FriendProfitReq extends Request {
    private static final String TAG = "FriendProfitReq";

    private long storeId;
    private int start;
    private int fetch;

    public FriendProfitReq(Context context, long storeId, int start, int fetch) {
        super(context);
        this.storeId = storeId;
        this.start = start;
        this.fetch = fetch;
    }

}
