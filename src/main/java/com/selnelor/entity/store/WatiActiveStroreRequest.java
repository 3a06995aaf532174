/*
 * Carries one long storeId for a request built on a Context. storeId is 0 until setStoreId is
 * called, and toString prints it before the parent's string.
 */
package com.selnelor.entity.store;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class WatiActiveStroreRequest extends Request {

	private long storeId;

	public WatiActiveStroreRequest(Context context) {
		super(context);
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "WatiActiveStroreRequest [storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
}
