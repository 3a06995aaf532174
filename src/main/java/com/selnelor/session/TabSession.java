/*
 * Fetches the tab list for a parent id by posting a TabRequest as JSON to the all-tabs URL,
 * returning the response text, or null when the post fails.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.request.TabRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class TabSession {

    public String getHomeTab(Context mContext, String id) {
        TabRequest t = new TabRequest(mContext);
        // A null id is sent as an empty string, so parentId still appears in the JSON that Gson
        // writes.
        t.setParentId(id != null ? id : "");
        String json = new Gson().toJson(t);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getAllTabUrl(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
