/*
 * Request carrying two int codes, mode and action, set through write-only setters after
 * construction with a Context.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class CheckSkinTestRequest extends Request {

	private int mode;
	private int action;

	public CheckSkinTestRequest(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Reports both codes and appends the base Request's string.
	 */
	@Override
	public String toString() {
		return "CheckSkinTestRequest [mode=" + mode + ", action=" + action + ", toString()=" + super.toString() + "]";
	}
}
