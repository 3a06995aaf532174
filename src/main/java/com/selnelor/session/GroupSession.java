/*
 * Posts the friends-group requests. Most methods send a bare Request built from a Context, while
 * lookStatistic, friendsProfit, getFriendData and addRemarks add dates, paging or data from a
 * Bundle. Each serializes its request with Gson, posts it synchronously through BaseNetwork and
 * returns the reply text. Any exception inside the try, not only an IOException, is printed and
 * becomes a null return, so callers must check for null before parsing.
 */
package com.selnelor.session;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.introduce.ExtendedCustomerRequest;
import com.selnelor.entity.introduce.RemarkDataBean;
import com.selnelor.entity.request.FriendProfitReq;
import com.selnelor.entity.request.ProfitChartReq;
import com.selnelor.utils.UrlUtils;

/**
 * 亲友会网络请求类
 */
public class GroupSession extends BaseSession {

    public GroupSession() {
    }


    /**
     * Sends the context-only Request to the bill list URL, the same one BillSession.getBillList
     * posts to.
     */
    public String getGroup(Context context) {
        Request wmhUser = new Request(context);
        try {
            final String json = new Gson().toJson(wmhUser);
            return BaseNetwork.syncPost(UrlUtils.getBillListUrl(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * checkProfit, getProfit, getMyFriends and inviteTemplates share this shape and differ only in
     * the URL posted to.
     */
    public String checkProfit(Context context) {
        try {
            Request wmhUser = new Request(context);

            final String json = new Gson().toJson(wmhUser);
            return BaseNetwork.syncPost(UrlUtils.checkProfit(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getProfit(Context context) {
        try {
            Request wmhUser = new Request(context);
            final String json = new Gson().toJson(wmhUser);
            return BaseNetwork.syncPost(UrlUtils.getProfit(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMyFriends(Context context) {
        try {
            Request wmhUser = new Request(context);

            final String json = new Gson().toJson(wmhUser);
            return BaseNetwork.syncPost(UrlUtils.getFriendList(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String inviteTemplates(Context context) {
        try {
            Request wmhUser = new Request(context);
            final String json = new Gson().toJson(wmhUser);
            return BaseNetwork.syncPost(UrlUtils.getTemplates(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * startdate and enddate pass through with no format check, together with friendid.
     */
    public String lookStatistic(Context context, long friendid, String startdate, String enddate) {

        ProfitChartReq profitChartReq = new ProfitChartReq(context, friendid, startdate, enddate);
        try {
            final String json = new Gson().toJson(profitChartReq);
            return BaseNetwork.syncPost(UrlUtils.lookStatistic(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * start and fetch page the profit list of the friend given by friendid.
     */
    public String friendsProfit(Context context, long friendid, int start, int fetch) {

        FriendProfitReq friendProfitReq = new FriendProfitReq(context, friendid, start, fetch);
        try {
            final String json = new Gson().toJson(friendProfitReq);
            return BaseNetwork.syncPost(UrlUtils.friendsProfit(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getFriendData(Context context, Bundle input) {
        // The input bundle must hold an ExtendedCustomerRequest under "data". The copying runs
        // before the try, so a missing entry throws to the caller instead of returning null.
        ExtendedCustomerRequest friendProfitReq = input.getParcelable("data");

        // A fresh request is built from the context so its context-filled fields are current, and
        // only the five paging and friend fields come from the parcel.
        ExtendedCustomerRequest extendedCustomerRequest = new ExtendedCustomerRequest(context);
        extendedCustomerRequest.setStart(friendProfitReq.getStart());
        extendedCustomerRequest.setFetch(friendProfitReq.getFetch());
        extendedCustomerRequest.setFriendid(friendProfitReq.getFriendid());
        extendedCustomerRequest.setWmhcustomerid(friendProfitReq.getWmhcustomerid());
        extendedCustomerRequest.setBlView(friendProfitReq.getBlView());

        try {
            final String json = new Gson().toJson(extendedCustomerRequest);
            return BaseNetwork.syncPost(UrlUtils.getFrienddetail(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String addRemarks(Context context, Bundle input) {

        // The RemarkDataBean from the bundle is serialized as it stands; nothing from the context
        // is added.
        RemarkDataBean remarkData = input.getParcelable("data");

        final String json = new Gson().toJson(remarkData);
        try {
            return BaseNetwork.syncPost(UrlUtils.addRemarks(), json, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
