/*
 * Fetches advert data: each method builds its request object from a Context, serializes it whole
 * with Gson and posts it synchronously. It returns the reply text, or null if the post throws an
 * IOException.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.advert.BannerAdvertRequest;
import com.selnelor.entity.advert.LoadAdverRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

/**
 * 广告Session类
 */

public class AdvertSession {

    private static final String TAG = "AdvertSession";

    public AdvertSession() {
    }

    /**
     * Sends only what BannerAdvertRequest fills from the context; no argument narrows the request.
     */
    public String getHomeBanner(Context context) {
        BannerAdvertRequest homeBannerAdvertRequest = new BannerAdvertRequest(context);

        final String json = new Gson().toJson(homeBannerAdvertRequest);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getAdvUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * bootappid goes into the LoadAdverRequest constructor and is posted to the load-advert URL.
     */
    public String getBootAppBanner(Context context, Long bootappid) {
        LoadAdverRequest bootappBannerAdvertRequest = new LoadAdverRequest(context, bootappid);

        final String json = new Gson().toJson(bootappBannerAdvertRequest);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getLoadAdvUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
