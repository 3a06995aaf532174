/*
 * Loads the third-party list with one blocking GET, whose query string is built here and handed to
 * UrlUtils.thirdPartList; any exception yields null.
 */
package com.selnelor.session;

import android.content.Context;

import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.UrlUtils;

public class ThirdSession extends BaseSession{



    /**
     * 获取第三方集合
     * */
    public String thirdPartList(Context context){
        // The query always asks for p=1 and passes the local UUID from PrefManager as uid.
        String content = "p=1&uid="+PrefManager.getInstance(context).getLocalUUID();
        try {
            return BaseNetwork.syncGet(UrlUtils.thirdPartList(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
