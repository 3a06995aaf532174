/*
 * Request that carries a query string and a store id, both set only by the constructor and with no
 * accessors.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class SearchReq extends Request {

    private String queryString;
    private long storeId;

    public SearchReq(Context context, String queryString, long storeId) {
        super(context);
        this.queryString = queryString;
        this.storeId = storeId;
    }

}
