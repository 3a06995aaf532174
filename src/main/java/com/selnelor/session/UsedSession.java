/*
 * Requests one page of the expense list for a date: start, fetch and date are copied into an
 * ExpenseListReq and posted as JSON. The response text is returned, or null if any exception
 * occurs.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.request.ExpenseListReq;
import com.selnelor.utils.UrlUtils;

public class UsedSession extends BaseSession {

    public String getUsedList(final Context mContext, int start, int fetch, String date) {
        ExpenseListReq e = new ExpenseListReq(mContext);
        e.setStart(start);
        e.setFetch(fetch);
        e.setDate(date);

        String json = new Gson().toJson(e);
        try {
            return BaseNetwork.syncPost(UrlUtils.getExpenseListUrl(), json, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }
}
