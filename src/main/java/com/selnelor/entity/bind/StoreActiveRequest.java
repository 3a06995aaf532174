/*
 * Request that wraps a list of Long values under the field name data and is built without a
 * Context.
 */
package com.selnelor.entity.bind;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class StoreActiveRequest extends Request {

	private ArrayList<Long> data;

	public StoreActiveRequest() {
		super();
	}

	/**
	 * Returns the stored list itself, so any change the caller makes also shows up in this
	 * request.
	 */
	public ArrayList<Long> getData() {
		return data;
	}

	public void setData(ArrayList<Long> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StoreActiveRequest [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
