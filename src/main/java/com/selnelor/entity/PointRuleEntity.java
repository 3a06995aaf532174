/*
 * Read-only rule row of four strings: reason, number, accounting date and note; number needs
 * parsing for arithmetic.
 */
package com.selnelor.entity;

public class PointRuleEntity {

	private String reason;
	private String number;
	private String accountingDate;
	private String note;

	public String getReason() {
		return reason;
	}

	public String getNumber() {
		return number;
	}

	public String getAccountingDate() {
		return accountingDate;
	}

	public String getNote() {
		return note;
	}
}
