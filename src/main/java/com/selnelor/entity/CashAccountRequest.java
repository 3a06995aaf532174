/*
 * Request built with a Context and filled through write-only setters for a type code, an amount,
 * an account string and a real name.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class CashAccountRequest extends Request {

	private int type;
	/**
	 * Kept as a long, so the amount is a whole number and no unit conversion happens here.
	 */
	private long applyCashAmount;
	private String account;
	private String realName;

	public CashAccountRequest(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setApplyCashAmount(long applyCashAmount) {
		this.applyCashAmount = applyCashAmount;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * Only place these fields are read in this class; it appends the base Request's own string so
	 * both layers appear in one line.
	 */
	@Override
	public String toString() {
		return "CashAccountRequest [type=" + type + ", applyCashAmount=" + applyCashAmount + ", account=" + account + ", realName=" + realName + ", toString()=" + super.toString() + "]";
	}
}
