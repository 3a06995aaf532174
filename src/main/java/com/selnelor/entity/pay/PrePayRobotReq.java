/*
 * Pre-payment request carrying the pay type, order code, price, robot type and store id, with
 * toString listing each of them.
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PrePayRobotReq extends Request {

	private int payType;
	private String orderCode;
	/**
	 * The price is a double here and storeId is a String, while the other requests in this package
	 * hold store ids as long or Long.
	 */
	private double price;
	private int robotType;
	private String storeId;

	public PrePayRobotReq(Context context) {
		super(context);
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRobotType(int robotType) {
		this.robotType = robotType;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "PrePayRobotReq [payType=" + payType + ", orderCode=" + orderCode + ", price=" + price + ", robotType=" + robotType + ", storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
}
