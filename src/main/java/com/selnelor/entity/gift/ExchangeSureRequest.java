/*
 * Request holding a single long id, set after construction with a Context; it stays 0 until setId
 * is called.
 */
package com.selnelor.entity.gift;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ExchangeSureRequest extends Request {

	private long id;

	public ExchangeSureRequest(Context context) {
		super(context);
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "ExchangeSureRequest [id=" + id + ", toString()=" + super.toString() + "]";
	}
}
