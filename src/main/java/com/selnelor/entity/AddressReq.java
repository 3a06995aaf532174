/*
 * Request for saving an address: address uuid, contact, mobile number, area code, address text and
 * a default flag, set after construction from a Context. toString lists them followed by Request's
 * own toString.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class AddressReq extends Request {

	private String addressUuid;
	private String contanct;
	private String mobile;
	private String adCode;
	private String address;
	/**
	 * The default flag is kept as a String, not a boolean.
	 */
	private String isDefault;

	/**
	 * Passes the Context on to Request.
	 */
	public AddressReq(Context context) {
		super(context);
	}

	public void setAddressUuid(String addressUuid) {
		this.addressUuid = addressUuid;
	}

	public void setContanct(String contanct) {
		this.contanct = contanct;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public String toString() {
		return "AddressReq [addressUuid=" + addressUuid + ", contanct=" + contanct + ", mobile=" + mobile + ", adCode=" + adCode + ", address=" + address + ", isDefault=" + isDefault + ", toString()=" + super.toString() + "]";
	}
}
