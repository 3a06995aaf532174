/*
 * Builds a store project query from a long storeId, an int cardType, a free-form flag string, and
 * start and fetch values.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class StoreProjectReq extends Request {

	private long storeId;
	private int start;
	private int fetch;
	private int cardType;
	/**
	 * flag is the only reference field, so it alone can be null. The numeric fields fall back to 0
	 * when their setters are not called.
	 */
	private String flag;

	public StoreProjectReq(Context context) {
		super(context);
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "StoreProjectReq [storeId=" + storeId + ", start=" + start + ", fetch=" + fetch + ", cardType=" + cardType + ", flag=" + flag + ", toString()=" + super.toString() + "]";
	}
}
