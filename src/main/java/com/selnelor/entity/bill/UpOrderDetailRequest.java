/*
 * Request carrying an int id and an int status, set after construction with a Context; either one
 * stays 0 if not set.
 */
package com.selnelor.entity.bill;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class UpOrderDetailRequest extends Request {

	private int id;
	private int status;

	public UpOrderDetailRequest(Context context) {
		super(context);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "UpOrderDetailRequest [id=" + id + ", status=" + status + ", toString()=" + super.toString() + "]";
	}
}
