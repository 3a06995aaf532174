/*
 * Handles share-text templates and the user's long share texts on the server. The list, edit and
 * delete methods take a request object from a Bundle under the key "data", serialize it with Gson,
 * log it, and post it with BaseNetwork.syncPost. The template list instead posts an empty body.
 * Saving differs by copying five chosen fields into a map before serializing. Each method returns
 * the reply text, or null when the post throws IOException.
 */
package com.selnelor.session;

import android.os.Bundle;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.OperateShareTextRequest;
import com.selnelor.entity.SendMessListRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShareTextSession extends BaseSession {

    //1、获取模板列表
    public String getShareTempletlist() {
        String response = null;
        try {
            // No request object is built, and the template list is requested with an empty body.
            response = BaseNetwork.syncPost(UrlUtils.getShareTempletlist(), "", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    //2、获取用户分享长文内容列表
    public String getShareContentlist(Bundle bundle) {
        // If the "data" entry is missing, the request is null and Gson writes the text null, so
        // the post still happens.
        SendMessListRequest sendMessListRequest = bundle.getParcelable("data");
        String requestContent = new Gson().toJson(sendMessListRequest);
        WMHLog.e("getCareListResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getShareContentlist(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    //3、保存用户分享长文内容
    public String saveShareContentlist(Bundle bundle) {
        OperateShareTextRequest shareTextListRequest = bundle.getParcelable("data");
        // Only content, device type, OS version, phone and version code are sent, and any other
        // field of the request is left out. A missing "data" entry throws NullPointerException at
        // the first getter.
        Map<String, Object> mapPara = new HashMap<>();
        mapPara.put("content", shareTextListRequest.getContent());
        mapPara.put("deviceType", shareTextListRequest.getDeviceType());
        mapPara.put("osVersion", shareTextListRequest.getOSVersion());
        mapPara.put("phone", shareTextListRequest.getPhone());
        mapPara.put("versionCode", shareTextListRequest.getVersionCode());
        String requestContent = new Gson().toJson(mapPara);
        WMHLog.e("getCareListResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.saveShareContent(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }


    //4、编辑用户分享长文内容
    public String editorShareContentlist(Bundle bundle) {
        OperateShareTextRequest shareTextListRequest = bundle.getParcelable("data");
        // Unlike saving, this serializes the whole request object, though it posts to the same
        // UrlUtils.saveShareContent() address.
        String requestContent = new Gson().toJson(shareTextListRequest);
        WMHLog.e("getCareListResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.saveShareContent(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }


    //5、删除分享长文内容
    public String delShareContentlist(Bundle bundle) {

        // Deleting serializes the whole request object and posts it to UrlUtils.delShareContent().
        OperateShareTextRequest shareTextListRequest = bundle.getParcelable("data");
        String requestContent = new Gson().toJson(shareTextListRequest);
        WMHLog.e("getCareListResult -----" + requestContent);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.delShareContent(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }


}
