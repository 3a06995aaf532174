/*
 * Serializable read-only address record with a contact, mobile, province, city and area both as
 * names and as codes, a street address, an address UUID, a default flag and a freight amount.
 */
package com.selnelor.entity;

import java.io.Serializable;

public class CustomerAddress implements Serializable {

	private String contanct;
	private String mobile;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	private String addressUuid;
	private String provinceCode;
	private String cityCode;
	private String areaCode;
	/**
	 * An int rather than a boolean, so callers compare it against a number; the accepted values
	 * are not fixed here.
	 */
	private int isDefault;
	private double freight;

	public String getContanct() {
		return contanct;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressUuid() {
		return addressUuid;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public double getFreight() {
		return freight;
	}
}
