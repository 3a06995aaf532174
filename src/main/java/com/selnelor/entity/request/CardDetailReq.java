/*
 * Identifies one card by its long cardId for a card-detail request. cardId is 0 until setCardId is
 * called.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class CardDetailReq extends Request {

	private long cardId;

	public CardDetailReq(Context context) {
		super(context);
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	@Override
	public String toString() {
		return "CardDetailReq [cardId=" + cardId + ", toString()=" + super.toString() + "]";
	}
}
