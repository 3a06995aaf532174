/*
 * Request for stores awaiting activation that adds a store id to what Request holds; it can be
 * built with or without a Context, and each constructor passes straight to the matching Request
 * constructor.
 */
package com.selnelor.entity.bind;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Title: com.selnelor.entity.bind.WatiActiveStroreRequest
 * Description: 待激活门店请求
 */
public class WatiActiveStroreRequest extends Request{

	/**
	 * Stays 0 when setStoreId is never called.
	 */
	private long storeId;

	public WatiActiveStroreRequest() {
		super();
	}

	public WatiActiveStroreRequest(Context context) {
		super(context);
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getStoreId() {
		return storeId;
	}

	@Override
	public String toString() {
		return "WatiActiveStroreRequest [storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
	
}
