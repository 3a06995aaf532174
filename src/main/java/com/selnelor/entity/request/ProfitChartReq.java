/*
 * Request for a profit trend over a day range for one store. The constructor stores the store id
 * and both day strings, and derives month from the start day. No accessors are declared.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * 分润趋势
 */
public class ProfitChartReq extends Request {
    private static final String TAG = "FriendProfitReq";

    private long storeId;
    private String month;
    private String queryStartDay;
    private String queryEndDay;

    public ProfitChartReq(Context context, long storeId, String queryStartDay, String queryEndDay) {
        super(context);
        this.storeId = storeId;

        this.queryStartDay = queryStartDay;
        this.queryEndDay = queryEndDay;

        // Takes characters 0 to 6 of the start day. A start day shorter than seven characters
        // throws StringIndexOutOfBoundsException, and a null one throws NullPointerException, so
        // callers must pass a full value.
        month = queryStartDay.substring(0, 7);
    }

}
