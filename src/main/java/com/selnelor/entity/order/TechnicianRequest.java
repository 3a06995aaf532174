/*
 * Paged request for technicians, where start and fetch give the window.
 */
package com.selnelor.entity.order;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class TechnicianRequest extends Request {

	/**
	 * Nullable Long, so storeId can stay null until it is set. The int paging fields, by contrast,
	 * start at zero.
	 */
	private Long storeId;
	private int start;
	private int fetch;

	public TechnicianRequest(Context context) {
		super(context);
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	@Override
	public String toString() {
		return "TechnicianRequest [storeId=" + storeId + ", start=" + start + ", fetch=" + fetch + ", toString()=" + super.toString() + "]";
	}
}
