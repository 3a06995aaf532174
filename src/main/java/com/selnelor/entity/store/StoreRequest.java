/*
 * Carries fetch, display and start ints for a store list request. display is an int here, whereas
 * StoreStatusEntity keeps display as a boolean.
 */
package com.selnelor.entity.store;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class StoreRequest extends Request {

	private int fetch;
	private int display;
	private int start;

	public StoreRequest(Context context) {
		super(context);
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public String toString() {
		return "StoreRequest [fetch=" + fetch + ", display=" + display + ", start=" + start + ", toString()=" + super.toString() + "]";
	}
}
