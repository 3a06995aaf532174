/*
 * Mutable account record with phone, uuid, logo URL and a points count, each with a getter and
 * setter.
 */
package com.selnelor.entity.bind;

public class AccountEntity {

	private String phone;
	private String uuid;
	private String logoUrl;
	private int points;

	public AccountEntity() {
	}

	/**
	 * The parameters come as logoUrl, phone, uuid, which is not the field order, and this
	 * constructor delegates with points set to 0.
	 */
	public AccountEntity(String logoUrl, String phone, String uuid) {
		this(logoUrl, phone, uuid, 0);
	}

	public AccountEntity(String logoUrl, String phone, String uuid, int points) {
		this.logoUrl = logoUrl;
		this.phone = phone;
		this.uuid = uuid;
		this.points = points;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
