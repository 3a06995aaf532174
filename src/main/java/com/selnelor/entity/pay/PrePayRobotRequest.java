/*
 * Pre-payment request that identifies the order by an int id, not a code, together with the pay
 * type. toString adds super.toString().
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PrePayRobotRequest extends Request {

	private int payType;
	private int orderId;

	public PrePayRobotRequest(Context context) {
		super(context);
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	@Override
	public String toString() {
		return "PrePayRobotRequest [payType=" + payType + ", orderId=" + orderId + ", toString()=" + super.toString() + "]";
	}
}
