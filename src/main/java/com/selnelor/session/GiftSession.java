/*
 * Posts gift list, detail and exchange requests. Each method turns the caller's bean into JSON
 * with Gson and posts it synchronously through BaseNetwork with true as the last argument. It
 * returns the reply text, or null when an IOException is thrown. Nothing is built or checked here,
 * so paging, ids and amounts all come from the caller's bean.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.gift.ExchangeRequest;
import com.selnelor.entity.gift.GiftListRequest;
import com.selnelor.entity.gift.GiftPimpleDetialRequest;
import com.selnelor.entity.gift.GiftScoreDetialRequest;
import com.selnelor.entity.gift.GiftScoreExchangeRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class GiftSession extends BaseSession {

    public GiftSession() {
    }

    /***
     * 礼品列表,分页
     * @param bean
     * @return
     */
    public String getGiftScoreExchangeListResult(GiftListRequest bean) {
        // Posts to the score list URL; the bean's own paging fields decide which page comes back.
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getGiftScoreListUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 旺币兑换列表，所有数据
     * @param bean
     * @return
     */
    public String getGiftPimpleExchangeListResult(GiftListRequest bean) {
        // Takes the same GiftListRequest type but posts to the plain gift list URL, so the two
        // list calls differ only in endpoint.
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getGiftListUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 礼品详情
     * @param bean
     * @return
     */
    public String getGiftScoreDetailResult(GiftScoreDetialRequest bean) {
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getGiftScoredetail(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 兑换详情
     * @param bean
     * @return
     */
    public String getGiftPimpleDetailResult(GiftPimpleDetialRequest bean) {
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getGiftPimpledetail(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }



    /***
     * 旺分兑换礼品
     * @param bean
     * @return
     */
    public String giftScoreExchangeResult(GiftScoreExchangeRequest bean) {
        // The reply is returned unparsed, so the caller must read it to learn whether the exchange
        // went through.
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getGiftScoreExchangeUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 旺币兑换礼品
     * @param bean
     * @return
     */
    public String giftPimpleExchangeResult(ExchangeRequest bean) {

        // Takes an ExchangeRequest rather than the score request type and posts it to the gift
        // exchange URL.
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getGiftExchangeUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


}
