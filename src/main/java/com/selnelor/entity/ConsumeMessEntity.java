/*
 * Holds one consumption record: store name, the two amounts as strings, a date and a friend name,
 * all filled in by the constructor. getPaidup and getEarn turn a value that TextUtils.isEmpty
 * rejects into "", so callers can show or join the amounts without a null check; the other getters
 * return what was stored.
 */
package com.selnelor.entity;

import android.text.TextUtils;

public class ConsumeMessEntity {
	private String storeName;
	private String paidup;//支出
	private String earn;//收入
	private String date;
	private String friendName;
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getPaidup() {
		// TextUtils.isEmpty treats both null and "" as empty, so a null amount comes back as "".
		return TextUtils.isEmpty(paidup) ? "" :  paidup;
	}
	public void setPaidup(String paidup) {
		this.paidup = paidup;
	}
	public String getEarn() {
		return TextUtils.isEmpty(earn) ? "" : earn;
	}
	public void setEarn(String earn) {
		this.earn = earn;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	
	/**
	 * Parameters start with earn, then storeName and paidup, unlike the field order; every one is
	 * a String, so swapping the two amounts at a call site still compiles.
	 */
	public ConsumeMessEntity(String earn, String storeName, String paidup,
			String date, String friendName) {
		super();
		this.earn = earn;
		this.storeName = storeName;
		this.paidup = paidup;
		this.date = date;
		this.friendName = friendName;
	}
	/**
	 * Prints the raw fields, so a null amount shows here as null even though its getter returns
	 * "".
	 */
	@Override
	public String toString() {
		return "ConsumeMessEntity{" +
				"storeName='" + storeName + '\'' +
				", paidup='" + paidup + '\'' +
				", earn='" + earn + '\'' +
				", date='" + date + '\'' +
				", friendName='" + friendName + '\'' +
				'}';
	}
}
