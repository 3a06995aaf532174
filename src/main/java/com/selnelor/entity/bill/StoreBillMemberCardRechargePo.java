/*
 * Read-only recharge line: the card's project name and the float amount added.
 */
package com.selnelor.entity.bill;

/**
 * 账单会员卡充值
 */
public class StoreBillMemberCardRechargePo {

	/** 充值的会员卡 */
	private String projectName;
	/** 充值金额 */
	private float rechargeMoney;

	public String getProjectName() {
		return projectName;
	}

	public float getRechargeMoney() {
		return rechargeMoney;
	}
}
