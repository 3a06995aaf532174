package com.selnelor.entity.pay;

/**
 * Read-only red packet entry: an int id, an int single amount, an expiry date string and a store
 * name.
 */
public class SelectRedPacketEntity {

	private int id;
	private int singleMoney;
	private String expireDateStr;
	private String storeName;

	public int getId() {
		return id;
	}

	public int getSingleMoney() {
		return singleMoney;
	}

	public String getExpireDateStr() {
		return expireDateStr;
	}

	public String getStoreName() {
		return storeName;
	}
}
