/*
 * Read-only entry with its own id, a product's type, id, picture, name and price, and a store id
 * and name.
 */
package com.selnelor.entity;

public class MyStoreUpListEntity {

	private int proType;
	private long proId;
	private long storeId;
	private String storeName;
	private long id;
	private String proPic;
	private String proName;
	/**
	 * Price is kept as a String, unlike the numeric ids.
	 */
	private String proPrice;

	public int getProType() {
		return proType;
	}

	public long getProId() {
		return proId;
	}

	public long getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public long getId() {
		return id;
	}

	public String getProPic() {
		return proPic;
	}

	public String getProName() {
		return proName;
	}

	public String getProPrice() {
		return proPrice;
	}
}
