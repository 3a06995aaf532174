/*
 * Identifies a store detail request by cardId, cardType and storeId, all kept as strings, whereas
 * StoreProjectReq and StoreUpReq keep cardType as an int.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class StoreDetailReq extends Request {

	private String cardId;
	private String cardType;
	private String storeId;

	public StoreDetailReq(Context context) {
		super(context);
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "StoreDetailReq [cardId=" + cardId + ", cardType=" + cardType + ", storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
}
