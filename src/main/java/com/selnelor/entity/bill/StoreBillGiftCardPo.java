/*
 * Read-only pair of a gifted project name and a float count of times.
 */
package com.selnelor.entity.bill;

/**
 * 账单赠送卡项
 */
public class StoreBillGiftCardPo {

	/** 赠送的项目 */
	private String projectName;
	/** 赠送次数 */
	private float times;

	public String getProjectName() {
		return projectName;
	}

	public float getTimes() {
		return times;
	}
}
