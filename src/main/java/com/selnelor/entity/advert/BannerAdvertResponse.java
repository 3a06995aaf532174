/*
 * Result subtype whose data field holds the list of BannerAdvertEntity items. The list is null
 * until setData is called, and toString prints it followed by the inherited Result string.
 */
package com.selnelor.entity.advert;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

/**
 * 首页广告位返回消息体
 */
public class BannerAdvertResponse extends Result {

    private ArrayList<BannerAdvertEntity> data;

    /**
     * @return the data
     */
    public ArrayList<BannerAdvertEntity> getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(ArrayList<BannerAdvertEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AdvertResponse [data=" + data + ", toString()=" + super.toString() + "]";
    }

}
