/*
 * Builds a card expense query from a string cardId, a separate string id, and start and fetch
 * values. All four can only be written through setters.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class CardExpenseReq extends Request {

	/**
	 * The card id is a String here, while CardDetailReq holds it as a long.
	 */
	private String cardId;
	private int start;
	private int fetch;
	private String id;

	public CardExpenseReq(Context context) {
		super(context);
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "CardExpenseReq [cardId=" + cardId + ", start=" + start + ", fetch=" + fetch + ", id=" + id + ", toString()=" + super.toString() + "]";
	}
}
