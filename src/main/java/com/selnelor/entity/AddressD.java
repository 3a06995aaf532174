/*
 * Area name and code, the leaf of the AddressC city list.
 */
package com.selnelor.entity;

public class AddressD {

	private String areaName;
	private String areaCode;

	public String getAreaName() {
		return areaName;
	}

	public String getAreaCode() {
		return areaCode;
	}
}
