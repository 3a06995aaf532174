/*
 * Request holding a store id, the onlyMyProject flag, and the paging ints start and fetch on top
 * of the base Request fields.
 */
package com.selnelor.entity.order;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class OrderProjectRequest extends Request {

	/**
	 * This is a boxed Long, so it stays null until set. Unboxing a null from getStoreId into a
	 * long throws NullPointerException.
	 */
	private Long storeId;
	private int start;
	private int fetch;
	/**
	 * This is false unless set; start and fetch likewise start at 0.
	 */
	private boolean onlyMyProject;

	public OrderProjectRequest() {
		super();
	}

	public OrderProjectRequest(Context context) {
		super(context);
	}

	public boolean isOnlyMyProject() {
		return onlyMyProject;
	}

	public void setOnlyMyProject(boolean onlyMyProject) {
		this.onlyMyProject = onlyMyProject;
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
		return "OrderProjectRequest [storeId=" + storeId + ", start=" + start
				+ ", fetch=" + fetch + ", onlyMyProject=" + onlyMyProject
				+ ", toString()=" + super.toString() + "]";
	}

}
