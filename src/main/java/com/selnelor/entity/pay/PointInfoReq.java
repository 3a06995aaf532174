/*
 * Request that takes a store id at construction. It has no setter, so the id is fixed for each
 * instance.
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PointInfoReq extends Request {

	private long storeId;

	public PointInfoReq(Context context, long storeId) {
		super(context);
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "PointInfoReq [storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
}
