/*
 * Request holding an appeal reason and a String id, both set after construction with a Context and
 * null until then; toString appends the Request base output.
 */
package com.selnelor.entity.gift;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ComplainRequest extends Request {

	private String appealReason;
	private String id;

	public ComplainRequest(Context context) {
		super(context);
	}

	public void setAppealReason(String appealReason) {
		this.appealReason = appealReason;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "ComplainRequest [appealReason=" + appealReason + ", id=" + id + ", toString()=" + super.toString() + "]";
	}
}
