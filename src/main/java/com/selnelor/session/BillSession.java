/*
 * Posts a paged bill list request built from a Context and returns the reply text, or null if the
 * post throws.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.bill.BillListReq;
import com.selnelor.utils.UrlUtils;

/**
 * 实时账单信息
 */

public class BillSession extends BaseSession {

    public BillSession(){

    }

    public String getBillList(Context context, int start, int fetch, String wmhcustomerid) {
        BillListReq billListReq = new BillListReq(context);
        billListReq.setStart(start);
        billListReq.setFetch(fetch);
        // The wmhcustomerid argument is stored as the request's consume date. Unlike the
        // IOException-only sessions, any exception is caught below.
        billListReq.setConsumeDate(wmhcustomerid);

        final String json = new Gson().toJson(billListReq);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getBillListUrl(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
