/*
 * Carries an order id and a status for a cancel call. It calls Request's no-argument constructor,
 * so it can be built without a Context.
 */
package com.selnelor.entity.order;

import com.selnelor.entity.base.Request;

public class OrderCancelRequest extends Request {

	private long id;
	private int status;

	public OrderCancelRequest() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "OrderCancelRequest [id=" + id + ", status=" + status + ", toString()=" + super.toString() + "]";
	}
}
