/*
 * Read-only pair of a payment method name and its amount as a double.
 */
package com.selnelor.entity.bill;

public class PayEntity {

	private String name;
	private double money;

	public String getName() {
		return name;
	}

	public double getMoney() {
		return money;
	}
}
