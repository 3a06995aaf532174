/*
 * Request payload for banners that adds a nullable use-type code to the context-bound fields of
 * the base Request.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class BannerReq extends Request {

	public BannerReq(Context context) {
		super(context);
	}

	/**
	 * 使用场所
	 */
	public Integer useType;

	public Integer getUseType() {
		return useType;
	}

	public void setUseType(Integer userType) {
		this.useType = userType;
	}

}
