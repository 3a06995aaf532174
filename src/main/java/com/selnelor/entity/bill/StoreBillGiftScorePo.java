/*
 * Read-only holder of one int points value, which is 0 unless set from outside the class.
 */
package com.selnelor.entity.bill;

/**
 * 账单积分
 */

public class StoreBillGiftScorePo {

	/** 赠送积分 */
	private int scores;

	public int getScores() {
		return scores;
	}
}
