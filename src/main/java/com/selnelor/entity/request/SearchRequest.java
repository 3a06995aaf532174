/*
 * Request that carries a keyWorld string and a store id, both set only by the constructor and with
 * no accessors.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class SearchRequest extends Request {
    private String keyWorld;
    private long storeId;

    public SearchRequest(Context context, String keyWorld, long storeId) {
        super(context);
        this.keyWorld = keyWorld;
        this.storeId = storeId;
    }

}
