/*
 * Request carrying an optional store id for pay settings. The Long stays null until set, and
 * toString adds super.toString().
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PaySettingRequest extends Request {

	private Long storeId;

	public PaySettingRequest(Context context) {
		super(context);
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "PaySettingRequest [storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
}
