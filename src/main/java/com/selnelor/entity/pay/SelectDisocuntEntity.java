/*
 * Holds a single discount name string, which stays null until set.
 */
package com.selnelor.entity.pay;

public class SelectDisocuntEntity {
	private String discountName;// 优惠券名称

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

}
