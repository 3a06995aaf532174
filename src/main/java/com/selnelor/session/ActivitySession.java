/*
 * Wraps the activity list, scheme list, red packet list and delete endpoints. Each method puts the
 * needed fields, or a single id, into a map, turns it into JSON with Gson and posts it
 * synchronously through BaseNetwork. Each returns the reply text, or null when the post throws an
 * IOException, so callers must handle null before parsing. The list calls pass true as syncPost's
 * last argument and the delete calls pass false.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.activity.ActivityListRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivitySession extends BaseSession {

    public ActivitySession() {
    }

    /**
     * Fields are copied by hand instead of serializing the request, so only the keys named here
     * reach the server. This is the only list call that adds expireMonth.
     */
    public String getPrivilegeActivityResult(ActivityListRequest request) {

        Map<String, Object> map = new HashMap<>();
        map.put("deviceType", request.getDeviceType());
        map.put("expireMonth", request.getExpireMonth());
        map.put("fetch", request.getFetch());
        map.put("osVersion", request.getOSVersion());
        map.put("phone", request.getPhone());
        map.put("start", request.getStart());
        map.put("versionCode", request.getVersionCode());

        final String json = new Gson().toJson(map);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getActivityUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same keys as getPrivilegeActivityResult without expireMonth, posted to the scheme URL
     * instead.
     */
    public String getExclusiveActivityResult(ActivityListRequest request) {

        Map<String, Object> map = new HashMap<>();
        map.put("deviceType", request.getDeviceType());
        map.put("fetch", request.getFetch());
        map.put("osVersion", request.getOSVersion());
        map.put("phone", request.getPhone());
        map.put("start", request.getStart());
        map.put("versionCode", request.getVersionCode());

        final String json = new Gson().toJson(map);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getSchemeUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds condition to the common paging and device keys.
     */
    public String getRedPacketResult(ActivityListRequest request) {

        Map<String, Object> map = new HashMap<>();
        map.put("condition", request.getCondition());
        map.put("deviceType", request.getDeviceType());
        map.put("fetch", request.getFetch());
        map.put("osVersion", request.getOSVersion());
        map.put("phone", request.getPhone());
        map.put("start", request.getStart());
        map.put("versionCode", request.getVersionCode());

        final String json = new Gson().toJson(map);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getRedPacketListUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The body holds only the id, so an id of 42 posts {"id":42}. The three delete methods differ
     * only in the URL they post to.
     */
    public String deleteActivity(Long id){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        final String json = new Gson().toJson(map);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.deleteActivity(), json, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String deletePrivatescheme(Long id){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        final String json = new Gson().toJson(map);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.deletePrivatescheme(), json, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String deleteRedPacketInfo(Long id){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        final String json = new Gson().toJson(map);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.deleteRedPacketInfo(), json, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
