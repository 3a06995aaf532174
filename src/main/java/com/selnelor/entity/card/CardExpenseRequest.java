/*
 * Request with a String cardId plus fetch and start ints, set through setters after construction
 * with a Context; cardId stays null and the ints stay 0 until set.
 */
package com.selnelor.entity.card;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class CardExpenseRequest extends Request {

	private String cardId;
	private int fetch;
	private int start;

	public CardExpenseRequest(Context context) {
		super(context);
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public String toString() {
		return "CardExpenseRequest [cardId=" + cardId + ", fetch=" + fetch + ", start=" + start + ", toString()=" + super.toString() + "]";
	}
}
