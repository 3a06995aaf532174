/*
 * Request body for the home banner advert slots; it adds no fields, so it carries only what
 * Request fills in.
 */
package com.selnelor.entity.advert;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * 首页广告位请求消息体
 *
 */
public class BannerAdvertRequest extends Request {

    public BannerAdvertRequest(Context context) {
        super(context);
    }

    public BannerAdvertRequest() {

    }

}
