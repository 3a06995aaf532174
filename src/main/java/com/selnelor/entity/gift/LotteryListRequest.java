/*
 * Request with fetch, id and start values set after construction with a Context; all are
 * primitives, so any left unset stay 0.
 */
package com.selnelor.entity.gift;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class LotteryListRequest extends Request {

	private int fetch;
	private long id;
	private int start;

	public LotteryListRequest(Context context) {
		super(context);
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public String toString() {
		return "LotteryListRequest [fetch=" + fetch + ", id=" + id + ", start=" + start + ", toString()=" + super.toString() + "]";
	}
}
