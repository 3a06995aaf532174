/*
 * Sends a list of query strings. setQuerys stores the caller's list reference, and the field stays
 * null until it is set.
 */
package com.selnelor.entity.sign;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class SignHistoryRequest extends Request {

	private ArrayList<String> querys;

	public SignHistoryRequest(Context context) {
		super(context);
	}

	public void setQuerys(ArrayList<String> querys) {
		this.querys = querys;
	}

	@Override
	public String toString() {
		return "SignHistoryRequest [querys=" + querys + ", toString()=" + super.toString() + "]";
	}
}
