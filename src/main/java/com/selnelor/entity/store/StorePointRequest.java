/*
 * Request keyed by a string storeId, with int start and fetch values that default to 0. It has
 * only a Context constructor, so every instance is built through Request(Context), and toString
 * appends the parent's text.
 */
package com.selnelor.entity.store;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * 商户积分查询请求数据类
 */

public class StorePointRequest extends Request {
	private String storeId;
	private int start;
	private int fetch;

	public StorePointRequest(Context context) {
		super(context);
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getFetch() {
		return fetch;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	@Override
	public String toString() {
		return "StorePointRequest [storeId=" + storeId + ", start=" + start
				+ ", fetch=" + fetch + ", toString()=" + super.toString()
				+ "]";
	}

}
