/*
 * City with a name and code, holding its list of AddressD areas; getters only.
 */
package com.selnelor.entity;

import java.util.List;

public class AddressC {

	private String cityName;
	private String cityCode;
	private List<AddressD> areaList;

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public List<AddressD> getAreaList() {
		return areaList;
	}
}
