/*
 * Fixes start, fetch and userId at construction, since the class has no setters. A null userId is
 * stored as given and printed as "null".
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class MyStoreListReq extends Request {

	private int start;
	private int fetch;
	private String userId;

	public MyStoreListReq(Context context, int start, int fetch, String userId) {
		super(context);
		this.start = start;
		this.fetch = fetch;
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "MyStoreListReq [start=" + start + ", fetch=" + fetch + ", userId=" + userId + ", toString()=" + super.toString() + "]";
	}
}
