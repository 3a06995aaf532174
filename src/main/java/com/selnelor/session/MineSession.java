/*
 * Issues the account-area requests for cards, favourites, red packets, stores, points, beans and
 * skin counts. Each method builds a request object from the Android Context and its arguments,
 * serializes it with Gson, and posts it through BaseNetwork.syncPost to a UrlUtils address. The
 * exception is myCardDetail, which posts to an address its caller passes in. The class holds only
 * a constant tag, so calls do not depend on each other. If the post throws IOException, the trace
 * is printed and null is returned; errors raised before the try, such as number parsing in
 * selectRed, reach the caller.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.redpacket.RedPacketReq;
import com.selnelor.entity.redpacket.SelectRedReq;
import com.selnelor.entity.request.CardDetailReq;
import com.selnelor.entity.request.CardExpenseReq;
import com.selnelor.entity.request.MyCardReq;
import com.selnelor.entity.request.MyStoreListReq;
import com.selnelor.entity.request.MyStoreUpListReq;
import com.selnelor.entity.request.PointsDetailReq;
import com.selnelor.entity.request.RedPacketDeleteReq;
import com.selnelor.entity.request.YounthBeanReq;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class MineSession {
    private static final String TAG = "MineSession";

    /**
     * 查询我的卡项列表
     */
    public String myCard(Context context, int state) {
        // The state value is copied into MyCardReq unchanged, with no range check here.
        MyCardReq req = new MyCardReq(context);
        req.setState(state);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getMyCardUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The endpoint comes from the caller, so the same card id request can be posted to any detail
     * address the caller picks.
     */
    public String myCardDetail(Context context, long cardId, String url) {
        CardDetailReq req = new CardDetailReq(context);
        req.setCardId(cardId);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(url, requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * 获取我的卡项消费记录
     */
    public String myCardRecord(Context context, long cardId, int start, int fetch) {
        CardExpenseReq req = new CardExpenseReq(context);
        // The card id is sent as text here; for example, cardId 1024 becomes "1024". CardDetailReq
        // in myCardDetail takes it as a long instead.
        req.setCardId(String.valueOf(cardId));
        // start and fetch are passed through as given, with no check against negative values.
        req.setStart(start);
        req.setFetch(fetch);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getCardExpenseRecordUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 我收藏的产品和项目
     */

    public String myStoreUpList(Context context, int start, int fetch) {
        // Favourites are paged with the same start and fetch pair as the card records, then posted
        // to UrlUtils.storeUpList().
        MyStoreUpListReq req = new MyStoreUpListReq(context);
        req.setStart(start);
        req.setFetch(fetch);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.storeUpList(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 删除收藏
     */
    public String deleteStoreUp(Context context, long id) {
        // Deleting a favourite reuses CardExpenseReq and fills only its id field, with the
        // favourite id as text. The card id, start and fetch setters are not called.
        CardExpenseReq req = new CardExpenseReq(context);
        req.setId(String.valueOf(id));
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.deleteUpList(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询我的红包列表
     **/
    public String myRedList(Context context, int start, int fetch, int condition) {
        // condition is copied as is into RedPacketReq, alongside the two paging values.
        RedPacketReq req = new RedPacketReq(context);
        req.setCondition(condition);
        req.setStart(start);
        req.setFetch(fetch);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getMyRedPacketListUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 订单中选择的红包
     */
    public String selectRed(Context context, long storeId, String goodsId, String goodsType, boolean canUse, int start, int fetch) {
        SelectRedReq req = new SelectRedReq(context);
        req.setStoreId(storeId);
        // goodsId and goodsType arrive as Strings and are parsed before the try block. Null or
        // non-numeric text such as "12a" throws NumberFormatException out of this method, and no
        // request is sent; "305" becomes 305L.
        req.setGoodsId(Long.parseLong(goodsId));
        req.setGoodsType(Integer.parseInt(goodsType));
        // canUse comes from the caller here, while getPayConfig in PaySession always sends true.
        req.setCanUse(canUse);
        req.setStart(start);
        req.setFetch(fetch);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.selectRedPacket(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询我的门店列表
     **/
    public String myStoreList(Context context, int start, int fetch, String userId) {
        // MyStoreListReq takes the paging values and user id through its constructor rather than
        // setters.
        MyStoreListReq myStoreList = new MyStoreListReq(context, start, fetch, userId);
        String requestContent = new Gson().toJson(myStoreList);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getOrderStoreUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询我的积分明细
     **/
    public String myPointsDetail(Context context, int start, int fetch, String userId) {
        // Points detail follows the same constructor-filled pattern, posted to
        // UrlUtils.pointsList().
        PointsDetailReq pointsDetailReq = new PointsDetailReq(context, start, fetch, userId);
        String requestContent = new Gson().toJson(pointsDetailReq);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.pointsList(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询我的青春豆列表
     **/
    public String myYounthBean(Context context, int start, int fetch) {
        // YounthBeanReq is built from only the Context and the paging values.
        YounthBeanReq myYounthBeanReq = new YounthBeanReq(context, start, fetch);
        String requestContent = new Gson().toJson(myYounthBeanReq);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getYountBeanListUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询我的肌肤次数列表，以当前手机号作为客户手机号
     */
    public String skinTimesBean(Context context, int start, int fetch) {
        YounthBeanReq myYounthBeanReq = new YounthBeanReq(context, start, fetch);
        // Copies the phone value already held by the request into customerPhone, so both fields
        // carry the same number. The copy runs after construction, so it uses whatever phone
        // YounthBeanReq set.
        myYounthBeanReq.setCustomerPhone(myYounthBeanReq.getPhone());
        String requestContent = new Gson().toJson(myYounthBeanReq);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getSkinTimesListUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 删除我的红包
     */
    public String myRedDelete(Context context, long redPacketId) {
        // The red packet id goes into the constructor together with the Context. The reply text is
        // returned without parsing.
        RedPacketDeleteReq reqDelete = new RedPacketDeleteReq(context, redPacketId);
        String requestContent = new Gson().toJson(reqDelete);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getRedPacketDelete(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
