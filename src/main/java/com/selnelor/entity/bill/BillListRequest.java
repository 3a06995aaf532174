/*
 * Request with fetch, start and id values set after construction with a Context; all three are
 * primitives, so any left unset stay 0.
 */
package com.selnelor.entity.bill;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class BillListRequest extends Request {

	private int fetch;
	private int start;
	private long id;

	public BillListRequest(Context context) {
		super(context);
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "BillListRequest [fetch=" + fetch + ", start=" + start + ", id=" + id + ", toString()=" + super.toString() + "]";
	}
}
