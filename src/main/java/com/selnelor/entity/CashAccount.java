/*
 * Keeps an account string, a real name and afterAmount through plain getters and setters, with no
 * checks on any of them.
 */
package com.selnelor.entity;

/**
 * 提现账户实体类
 */
public class CashAccount {

	/**
	 * A whole-number long, so it cannot hold a fractional part, and it defaults to 0 when never
	 * set.
	 */
	private long afterAmount;
	private String account;
	private String realName;

	public long getAfterAmount() {
		return afterAmount;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public void setAfterAmount(long afterAmount) {
		this.afterAmount = afterAmount;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

}
