/*
 * Asks for the review records of one store using storeId, fetch and start. All three are
 * primitives that read 0 until set, and any value is accepted.
 */
package com.selnelor.entity.review;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ReviewRecordRequest extends Request {

	private long storeId;
	private int fetch;
	private int start;

	public ReviewRecordRequest(Context context) {
		super(context);
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public String toString() {
		return "ReviewRecordRequest [storeId=" + storeId + ", fetch=" + fetch + ", start=" + start + ", toString()=" + super.toString() + "]";
	}
}
