/*
 * Builds a bare Request from the Context, serializes it with Gson, and posts it to
 * UrlUtils.getOrderInitDetail(), returning the reply text.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.base.Request;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

/**
 * 预约需要的数据
 */
public class OrderInitSession {


    /**
     * Sends nothing beyond what Request takes from the Context. An IOException leads to a null
     * result.
     */
    public String getDetail(Context context) {
        Request request = new Request(context);
        String requestContent = new Gson().toJson(request);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getOrderInitDetail(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
