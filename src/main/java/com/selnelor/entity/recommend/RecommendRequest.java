/*
 * Collects the text fields of a new recommendation: recommender, store, contact, and region as
 * province, city and area. Every field can only be written through its setter, and toString prints
 * all ten followed by the parent's string.
 */
package com.selnelor.entity.recommend;

import com.selnelor.entity.base.Request;

public class RecommendRequest extends Request {

	private String recommendPhone;
	private String recommendName;
	private String storeName;
	private String storeAddress;
	private String contactName;
	private String contactPhone;
	private String contactPosition;
	private String province;
	private String city;
	private String area;

	/**
	 * Unlike the Context-taking constructors of the other Request subclasses here, this one calls
	 * the parent's no-argument constructor, so no Context is supplied.
	 */
	public RecommendRequest() {
		super();
	}

	public void setRecommendPhone(String recommendPhone) {
		this.recommendPhone = recommendPhone;
	}

	public void setRecommendName(String recommendName) {
		this.recommendName = recommendName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setContactPosition(String contactPosition) {
		this.contactPosition = contactPosition;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	@Override
	public String toString() {
		// Fields left unset appear as "null" in this string. No value is checked or trimmed before
		// it is stored.
		return "RecommendRequest [recommendPhone=" + recommendPhone + ", recommendName=" + recommendName + ", storeName=" + storeName + ", storeAddress=" + storeAddress + ", contactName=" + contactName + ", contactPhone=" + contactPhone + ", contactPosition=" + contactPosition + ", province=" + province + ", city=" + city + ", area=" + area + ", toString()=" + super.toString() + "]";
	}
}
