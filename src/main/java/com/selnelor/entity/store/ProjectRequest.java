/*
 * Request for a store's projects. It carries a storeId and two int values, start and fetch.
 * storeId is a boxed Long and stays null until set, while start and fetch default to 0. Both
 * constructors defer to Request.
 */
package com.selnelor.entity.store;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ProjectRequest extends Request {
	private Long storeId;
	private int start;
	private int fetch;

	public ProjectRequest() {
		super();
	}
	
	public ProjectRequest(Context context) {
		super(context);
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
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
		return "ProjectRequest [storeId=" + storeId + ", start=" + start
				+ ", fetch=" + fetch + ", toString()=" + super.toString()
				+ "]";
	}
}
