/*
 * Runs the payment calls against the server: placing an order, paying it, posting robot payment
 * data, and fetching the pay configuration and points deduction info. Each method either fills a
 * request from its arguments or takes a ready request from a Bundle under the key "data". It then
 * serializes the request with Gson inside a try and returns the String from BaseNetwork.syncPost.
 * Any Exception raised inside the try is printed and becomes null, but string-to-number parsing
 * done before the try reaches the caller.
 */
package com.selnelor.session;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.CardDetailBean;
import com.selnelor.entity.pay.DiscountUseEntity;
import com.selnelor.entity.pay.PayConfigReq;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.entity.pay.PointInfoReq;
import com.selnelor.entity.pay.PrePayOldRequest;
import com.selnelor.entity.pay.PrePayRobotReq;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class PaySession extends BaseSession {
    private String mPayConfig;


    /**
     * 生成订单
     */
    public String createOrder(Context context, long storeId, CardDetailBean cardDetailBean,
                              ArrayList<DiscountUseEntity> discountUseEntities,
                              String addressUuid) {
        PlaceOrderReq placeOrderReq = new PlaceOrderReq(context);
        placeOrderReq.setStoreId(storeId);
        // pid and pType are parsed before the try. A null cardDetailBean or non-numeric text
        // therefore throws out of this method instead of returning null; for example, pType "1"
        // becomes goodsType 1.
        placeOrderReq.setGoodsId(Long.parseLong(cardDetailBean.getPid()));
        placeOrderReq.setGoodsType(Integer.parseInt(cardDetailBean.getpType()));
        placeOrderReq.setGoodsUuid(cardDetailBean.getGoodsUuid());
        placeOrderReq.setAddressUuid(addressUuid);
        // The quantity is always one, and the discounts list is attached exactly as it was passed
        // in.
        placeOrderReq.setNum(1);
        placeOrderReq.setDiscounts(discountUseEntities);
        // The catch takes any Exception, so a failure in Gson serialization or in the post both
        // end as null.
        try {
            String requestContent = new Gson().toJson(placeOrderReq);
            return BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), requestContent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 支付订单
     */
    public String payOrder(Context context, String orderId, int payType) {
        PrePayOldRequest prePayOldRequest = new PrePayOldRequest(context);
        prePayOldRequest.setOrderId(orderId);
        prePayOldRequest.setPayType(payType);
        try {
            String requestContent = new Gson().toJson(prePayOldRequest);
            return BaseNetwork.syncPost(UrlUtils.getPayOrderUrl(), requestContent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String payRobotOrderUpdate(Bundle bundle) {
        // The request arrives ready-made in the Bundle under "data". If that entry is missing,
        // getParcelable returns null, Gson writes the text null, and the post still goes out.
        PrePayRobotReq prePayRobotReq = bundle.getParcelable("data");

        try {
            String requestContent = new Gson().toJson(prePayRobotReq);
            return BaseNetwork.syncPost(UrlUtils.getUpdateStatusUrl(), requestContent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String payRobotOrder(Bundle bundle) {
        // Uses the same Bundle payload as payRobotOrderUpdate, but posts it to
        // UrlUtils.getPayRobotUrl() instead of the status-update address.
        PrePayRobotReq prePayRobotReq = bundle.getParcelable("data");
        try {
            String requestContent = new Gson().toJson(prePayRobotReq);
            return BaseNetwork.syncPost(UrlUtils.getPayRobotUrl(), requestContent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 获取支付配置
     */
    public String getPayConfig(Context context, long storeId, String goodsId, String goodsType) {
        PayConfigReq req = new PayConfigReq(context);
        req.setStoreId(storeId);
        // As in selectRed, goodsId and goodsType must be numeric strings, because the parsing runs
        // outside the try.
        req.setGoodsId(Long.parseLong(goodsId));
        req.setGoodsType(Integer.parseInt(goodsType));
        // canUse is always true for the configuration request.
        req.setCanUse(true);
        try {
            String requestContent = new Gson().toJson(req);
            return BaseNetwork.syncPost(UrlUtils.getPayConfig(), requestContent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 积分抵扣
     */
    public String pointsDeduct(Context context, long storeId) {
        // Only the Context and the store id go into PointInfoReq.
        PointInfoReq req = new PointInfoReq(context, storeId);
        try {
            String requestContent = new Gson().toJson(req);
            return BaseNetwork.syncPost(UrlUtils.getPayUseCreditUrl(), requestContent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
