/*
 * Carries the fetch and start ints plus an optional id for a recommendation list request built on
 * a Context.
 */
package com.selnelor.entity.recommend;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class RecommendListRequest extends Request {

	private int fetch;
	private int start;
	/**
	 * Boxed Long, so it stays null until setId is called, and toString then prints "null".
	 */
	private Long id;

	public RecommendListRequest(Context context) {
		super(context);
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "RecommendListRequest [fetch=" + fetch + ", start=" + start + ", id=" + id + ", toString()=" + super.toString() + "]";
	}
}
