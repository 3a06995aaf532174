/*
 * Read-only gifted product line: a name, a float quantity and a unit name, exposed through getters
 * only.
 */
package com.selnelor.entity.bill;

/**
 * *账单赠送产品表138
 */

public class StoreBillGiftProductPo {

	/** 赠送的产品 */
	private String productName;
	/** 数量 */
	private float amount;
	/** 单位 */
	private String unitName;

	public String getProductName() {
		return productName;
	}

	public float getAmount() {
		return amount;
	}

	public String getUnitName() {
		return unitName;
	}
}
