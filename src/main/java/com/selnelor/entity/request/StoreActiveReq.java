/*
 * Sends a list of long values as data. setData stores the caller's list reference, so later edits
 * to that list are seen here.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class StoreActiveReq extends Request {

	private ArrayList<Long> data;

	public StoreActiveReq(Context context) {
		super(context);
	}

	public void setData(ArrayList<Long> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StoreActiveReq [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
