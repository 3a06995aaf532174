/*
 * Carries a gift id and a store id for a stock-notice call, on top of the Request base built from
 * a Context; toString adds super.toString() to its own fields.
 */
package com.selnelor.entity.gift;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class StockNoticeRequest extends Request {

	private long giftId;
	private long storeId;

	public StockNoticeRequest(Context context) {
		super(context);
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "StockNoticeRequest [giftId=" + giftId + ", storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
}
