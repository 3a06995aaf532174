/*
 * Paging request for a list of orders, where start and fetch set the window.
 */
package com.selnelor.entity.order;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class OrderListRequest extends Request {

	private int fetch;
	private int start;
	/**
	 * Boxed Long, so it can stay null when no id is set. The primitive paging fields, by contrast,
	 * start at zero.
	 */
	private Long id;

	public OrderListRequest(Context context) {
		super(context);
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	@Override
	public String toString() {
		return "OrderListRequest [fetch=" + fetch + ", start=" + start + ", id=" + id + ", toString()=" + super.toString() + "]";
	}
}
