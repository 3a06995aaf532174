/*
 * Takes start, fetch and userId in its constructor and offers no setters, so the three values are
 * fixed once the object exists.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PointsDetailReq extends Request {

	private int start;
	private int fetch;
	private String userId;

	public PointsDetailReq(Context context, int start, int fetch, String userId) {
		super(context);
		this.start = start;
		this.fetch = fetch;
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "PointsDetailReq [start=" + start + ", fetch=" + fetch + ", userId=" + userId + ", toString()=" + super.toString() + "]";
	}
}
