/*
 * Request for a card's details that adds a card id to Request; it has only a Context constructor,
 * so a Context is needed to build one.
 */
package com.selnelor.entity.card;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Title: com.selnelor.entity.card.CardDetailRequest
 * Description: 卡详情请求
 */
public class CardDetailRequest extends Request{

	/**
	 * Stays 0 until setCardId is called.
	 */
	private long cardId;
	
	public CardDetailRequest(Context context) {
		super(context);
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getCardId() {
		return cardId;
	}

	@Override
	public String toString() {
		return "CardDetailRequest [cardId=" + cardId + ", toString()=" + super.toString() + "]";
	}
    
}
