/*
 * Read-only holder for one card repayment line: a name and three float amounts. With getters only,
 * its fields stay null or 0.0f unless set from outside the class.
 */
package com.selnelor.entity.bill;

/**
 * 账单还款卡项
 */
public class StoreBillArrearageCardPo {

	/** 卡名称 */
	private String cardName;
	/** 还款前欠款 */
	private float beforeArrearage;
	/** 本次还款 */
	private float paidup;
	/** 还款后欠款 */
	private float cardArrearage;

	public String getCardName() {
		return cardName;
	}

	public float getBeforeArrearage() {
		return beforeArrearage;
	}

	public float getPaidup() {
		return paidup;
	}

	public float getCardArrearage() {
		return cardArrearage;
	}
}
