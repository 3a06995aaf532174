/*
 * Request carrying one long id, set after construction with a Context and 0 until then; toString
 * appends the Request base output.
 */
package com.selnelor.entity.gift;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class GiftStockRequest extends Request {

	private long id;

	public GiftStockRequest(Context context) {
		super(context);
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "GiftStockRequest [id=" + id + ", toString()=" + super.toString() + "]";
	}
}
