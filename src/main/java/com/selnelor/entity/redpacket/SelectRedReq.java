/*
 * Gathers the filter for a red-packet selection query: store, goods and goods type, a canUse
 * switch, and start and fetch values, each set through its own setter.
 */
package com.selnelor.entity.redpacket;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class SelectRedReq extends Request {

	private long storeId;
	private long goodsId;
	private int goodsType;
	/**
	 * Primitive boolean, so the request reports canUse=false unless setCanUse(true) is called.
	 * start and fetch default to 0 and accept any int without checks.
	 */
	private boolean canUse;
	private int start;
	private int fetch;

	public SelectRedReq(Context context) {
		super(context);
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	@Override
	public String toString() {
		return "SelectRedReq [storeId=" + storeId + ", goodsId=" + goodsId + ", goodsType=" + goodsType + ", canUse=" + canUse + ", start=" + start + ", fetch=" + fetch + ", toString()=" + super.toString() + "]";
	}
}
