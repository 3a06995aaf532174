/*
 * Carries a store id like PointInfoReq, but the id is set later through setStoreId and is 0 until
 * then.
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PointInfoRequest extends Request {

	private long storeId;

	public PointInfoRequest(Context context) {
		super(context);
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "PointInfoRequest [storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
}
