/*
 * Request adding two ints, start and fetch, to the base Request built from a Context; both stay 0
 * until set, and toString appends the parent's text.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * 积分请求request
 */
public class PointRequest extends Request {
	private int start;
	private int fetch;

	public PointRequest(Context context) {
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
		return "PointRequest [start=" + start + ", fetch=" + fetch
				+ ", toString()=" + super.toString() + "]";
	}
}
