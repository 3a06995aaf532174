/*
 * Sends a single int state filter for a card list request. state is 0 until setState is called.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class MyCardReq extends Request {

	private int state;

	public MyCardReq(Context context) {
		super(context);
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "MyCardReq [state=" + state + ", toString()=" + super.toString() + "]";
	}
}
