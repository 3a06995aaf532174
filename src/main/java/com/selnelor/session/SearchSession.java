/*
 * Runs keyword searches within a store. Both methods wrap the Context, keyword and store id in a
 * request object, serialize it with Gson, and post it through BaseNetwork.syncPost. search posts
 * to UrlUtils.searchStoreProduct(), and searchProject to UrlUtils.searchStoreProject().
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.request.SearchReq;
import com.selnelor.entity.request.SearchRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class SearchSession {
    private static final String TAG = "SearchSession";

    /**
     * 全局搜索
     */
    public String search(Context context, long storeId, String keyword) {
        // The SearchRequest constructor takes the keyword before the store id, the reverse of this
        // method's parameter order.
        SearchRequest searchRequest = new SearchRequest(context, keyword, storeId);
        String requestContent = new Gson().toJson(searchRequest);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.searchStoreProduct(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 预约通用的项目搜索
     */
    public String searchProject(Context context, long storeId, String keyword) {
        // Uses SearchReq instead of SearchRequest, with the same argument order. It returns null
        // after an IOException.
        SearchReq req = new SearchReq(context, keyword, storeId);
        String requestContent = new Gson().toJson(req);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.searchStoreProject(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }


}
