/*
 * Pre-payment request keyed by an order id string and an int pay type. toString lists both plus
 * super.toString().
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PrePayOldRequest extends Request {

	private String orderId;
	private int payType;

	public PrePayOldRequest(Context context) {
		super(context);
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	@Override
	public String toString() {
		return "PrePayOldRequest [orderId=" + orderId + ", payType=" + payType + ", toString()=" + super.toString() + "]";
	}
}
