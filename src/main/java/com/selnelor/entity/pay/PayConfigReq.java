/*
 * Asks for payment configuration for a store and goods item, also carrying the goods type and a
 * canUse flag. toString lists each field plus super.toString().
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PayConfigReq extends Request {

	private long storeId;
	private long goodsId;
	private int goodsType;
	/**
	 * Primitive boolean, so it stays false until setCanUse is called.
	 */
	private boolean canUse;

	public PayConfigReq(Context context) {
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

	@Override
	public String toString() {
		return "PayConfigReq [storeId=" + storeId + ", goodsId=" + goodsId + ", goodsType=" + goodsType + ", canUse=" + canUse + ", toString()=" + super.toString() + "]";
	}
}
