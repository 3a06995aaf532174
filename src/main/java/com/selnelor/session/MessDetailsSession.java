/*
 * Sends bill, care and order requests to the server. Each public method turns its request object
 * into JSON with a new Gson, logs that JSON through WMHLog.e, and posts it with
 * BaseNetwork.syncPost to the UrlUtils address for that kind of call. The String that syncPost
 * returns goes back to the caller as it is, without parsing. The class has no fields, so the
 * methods share no state and can be called in any order. If the post throws IOException, the trace
 * is printed and the result is null.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.bill.BillDetailRequest;
import com.selnelor.entity.bill.BillListReq;
import com.selnelor.entity.bill.CareDetailRequest;
import com.selnelor.entity.bill.CareListRequest;
import com.selnelor.entity.bill.OrderDetailRequest;
import com.selnelor.entity.bill.UpBillDetailRequest;
import com.selnelor.entity.bill.UpCareDetailRequest;
import com.selnelor.entity.bill.UpOrderDetailRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class MessDetailsSession extends BaseSession {

    /**
     * Posts the bill detail request to UrlUtils.getBillDetailUrl(). A null result means either the
     * post threw IOException or syncPost itself returned null. Exceptions other than IOException
     * are not caught and reach the caller.
     */
    public String getBillDetailResult(BillDetailRequest billDetailRequest) {
        String requestContent = new Gson().toJson(billDetailRequest);
        WMHLog.e("getBillDetailResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getBillDetailUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Serializes the whole BillListReq and posts it to UrlUtils.getMessageBillListUrl(). It
     * follows the same log, post and null-on-IOException steps as the other methods.
     */
    public String getBillListResult(BillListReq billDetailRequest) {
        String requestContent = new Gson().toJson(billDetailRequest);
        WMHLog.e("getBillListResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getMessageBillListUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Sends an updated bill detail to UrlUtils.upBillDetail(), using the same serialize, log and
     * post steps as the getters.
     */
    public String upBillDetailsResult(UpBillDetailRequest upBillDetailRequest) {
        String requestContent = new Gson().toJson(upBillDetailRequest);
        WMHLog.e("upBillDetailsResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.upBillDetail(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Fetches care details by posting the serialized CareDetailRequest to
     * UrlUtils.getCareDetailUrl().
     */
    public String getCareDetailsResult(CareDetailRequest careDetailRequest) {
        String requestContent = new Gson().toJson(careDetailRequest);
        WMHLog.e("getBillListResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getCareDetailUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Sends updated care details to UrlUtils.upCareDetail(). It returns the reply text, or null
     * after an IOException.
     */
    public String upCareDetailsResult(UpCareDetailRequest upCareDetailRequest) {
        String requestContent = new Gson().toJson(upCareDetailRequest);
        WMHLog.e("upCareDetailsResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.upCareDetail(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches order details by posting the serialized OrderDetailRequest to
     * UrlUtils.getOrderDetailUrl().
     */
    public String getOrderDetailsResult(OrderDetailRequest orderDetailRequest) {
        String requestContent = new Gson().toJson(orderDetailRequest);
        WMHLog.e("getOrderDetailsResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getOrderDetailUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends an updated order detail to UrlUtils.upOrderDetail().
     */
    public String upOrderDetailResult(UpOrderDetailRequest upOrderDetailRequest) {
        String requestContent = new Gson().toJson(upOrderDetailRequest);
        WMHLog.e("upOrderDetailResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.upOrderDetail(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the care list by posting the serialized CareListRequest to
     * UrlUtils.getCareListUrl().
     */
    public String getCareListResult(CareListRequest careListRequest) {
        String requestContent = new Gson().toJson(careListRequest);
        WMHLog.e("getCareListResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getCareListUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
