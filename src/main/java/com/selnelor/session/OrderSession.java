/*
 * Requests the bookable projects of a store and the user's booking history. Both methods fill a
 * request object from the Context and their arguments, serialize it with Gson, and post it through
 * BaseNetwork.syncPost. They return the reply text, or null after an IOException.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.request.OrderProjectReq;
import com.selnelor.entity.request.OrderRecordReq;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class OrderSession {
    private static final String TAG = "OrderSession";


    public String orderProjects(Context context, long storeId, boolean onlyMyProject) {
        OrderProjectReq req = new OrderProjectReq(context);
        // storeId is not checked here, and onlyMyProject is sent as a boolean field of
        // OrderProjectReq.
        req.setStoreId(storeId);
        req.setOnlyMyProject(onlyMyProject);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.orderProjects(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    //预约记录
    public String orderRecord(Context context, int start, int fetch) {
        OrderRecordReq req = new OrderRecordReq(context);
        // The paging values go straight into OrderRecordReq, and the records are posted for at
        // UrlUtils.getOrderUrl().
        req.setStart(start);
        req.setFetch(fetch);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getOrderUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }


}
