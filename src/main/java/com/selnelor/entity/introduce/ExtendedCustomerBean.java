/*
 * Pairs a name with a description. Both are fixed at construction and exposed only through
 * toString.
 */
package com.selnelor.entity.introduce;

public class ExtendedCustomerBean {

	private String name;
	private String desc;

	public ExtendedCustomerBean(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "ExtendedCustomerBean [name=" + name + ", desc=" + desc + "]";
	}
}
