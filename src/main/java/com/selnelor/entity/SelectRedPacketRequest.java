/*
 * Request holding a store id, a canUse flag, start and fetch ints, and a goods id and type, each
 * written by a setter and read only by toString.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class SelectRedPacketRequest extends Request {

	private long storeId;
	/**
	 * This primitive boolean and the longs default to false and 0, so an unset value cannot be
	 * told apart from one set to false or 0.
	 */
	private boolean canUse;
	private int start;
	private int fetch;
	private long goodsId;
	private int goodsType;

	public SelectRedPacketRequest(Context context) {
		super(context);
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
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

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	@Override
	public String toString() {
		return "SelectRedPacketRequest [storeId=" + storeId + ", canUse=" + canUse + ", start=" + start + ", fetch=" + fetch + ", goodsId=" + goodsId + ", goodsType=" + goodsType + ", toString()=" + super.toString() + "]";
	}
}
