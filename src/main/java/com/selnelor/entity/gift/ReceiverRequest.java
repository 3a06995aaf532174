/*
 * Request that carries two paging ints, start and fetch, on top of the base Request; both are 0
 * until set.
 */
package com.selnelor.entity.gift;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ReceiverRequest extends Request {

	/**
	 * Neither value is checked here, so zero or negative numbers are sent exactly as set.
	 */
	private int start;
	private int fetch;

	public ReceiverRequest() {
		super();
	}

	public ReceiverRequest(Context context) {
		super(context);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getFetch() {
		return fetch;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	@Override
	public String toString() {
		return "ReceiverRequest [start=" + start + ", fetch=" + fetch
				+ ", toString()=" + super.toString() + "]";
	}
	
	

}
