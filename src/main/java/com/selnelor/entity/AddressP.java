/*
 * Province with a code and name, holding AddressC cities, which in turn hold AddressD areas.
 */
package com.selnelor.entity;

import java.util.List;

public class AddressP {

	private String provinceCode;
	private String provinceName;
	private List<AddressC> cityList;

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public List<AddressC> getCityList() {
		return cityList;
	}
}
