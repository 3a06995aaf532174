/*
 * Request with fetch, start and an id, all set after construction with a Context.
 */
package com.selnelor.entity.gift;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ExchangeListRequest extends Request {

	private int fetch;
	/**
	 * id is a boxed Long, so unlike fetch and start it stays null rather than 0 until set, and
	 * toString prints "id=null".
	 */
	private Long id;
	private int start;

	public ExchangeListRequest(Context context) {
		super(context);
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public String toString() {
		return "ExchangeListRequest [fetch=" + fetch + ", id=" + id + ", start=" + start + ", toString()=" + super.toString() + "]";
	}
}
