package com.selnelor.entity.store;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ClassicCardRequest extends Request {

	private int fetch;
	private Long storeId;
	private int start;

	public ClassicCardRequest(Context context) {
		super(context);
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public String toString() {
		return "ClassicCardRequest [fetch=" + fetch + ", storeId=" + storeId + ", start=" + start + ", toString()=" + super.toString() + "]";
	}
}
