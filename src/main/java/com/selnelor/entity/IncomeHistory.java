/*
 * Read-only income record: a date string, an info text, and two long amounts, the income and the
 * amount after it.
 */
package com.selnelor.entity;

public class IncomeHistory {

	private String incomeDate;
	private String info;
	private long incomeAmount;
	private long afterAmount;

	public String getIncomeDate() {
		return incomeDate;
	}

	public String getInfo() {
		return info;
	}

	public long getIncomeAmount() {
		return incomeAmount;
	}

	public long getAfterAmount() {
		return afterAmount;
	}
}
