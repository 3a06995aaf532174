/*
 * Result subtype whose data field holds the OrderInfo for a placed order.
 */
package com.selnelor.entity.pay;

import com.selnelor.entity.base.Result;

public class PlaceOrderResponse extends Result {

	private OrderInfo data;

	public OrderInfo getData() {
		return data;
	}
}
