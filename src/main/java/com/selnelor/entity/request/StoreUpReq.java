/*
 * Describes one card to put up in a store: store id, card type, card id and name, price and
 * picture, each supplied by a setter.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.math.BigDecimal;

public class StoreUpReq extends Request {

	private String storeId;
	private int cardType;
	private String cardId;
	private String cardName;
	/**
	 * Price uses BigDecimal, which keeps decimal amounts exact rather than rounding through binary
	 * floating point. toString prints it with BigDecimal's own formatting.
	 */
	private BigDecimal price;
	private String pic;

	public StoreUpReq(Context context) {
		super(context);
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public String toString() {
		return "StoreUpReq [storeId=" + storeId + ", cardType=" + cardType + ", cardId=" + cardId + ", cardName=" + cardName + ", price=" + price + ", pic=" + pic + ", toString()=" + super.toString() + "]";
	}
}
