/*
 * Carries only start and fetch for an order record request. Both are set after construction
 * through setters and stay at 0 if never set.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class OrderRecordReq extends Request {

	private int start;
	private int fetch;

	public OrderRecordReq(Context context) {
		super(context);
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	@Override
	public String toString() {
		return "OrderRecordReq [start=" + start + ", fetch=" + fetch + ", toString()=" + super.toString() + "]";
	}
}
