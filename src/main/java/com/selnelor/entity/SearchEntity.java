/*
 * Read-only search hit with an int type, long pid, picture, name and double price; getters keep
 * the getpType and getpName spelling.
 */
package com.selnelor.entity;

public class SearchEntity {

	private int pType;
	private long pid;
	private String pic;
	private String pName;
	private double price;

	public int getpType() {
		return pType;
	}

	public long getPid() {
		return pid;
	}

	public String getPic() {
		return pic;
	}

	public String getpName() {
		return pName;
	}

	public double getPrice() {
		return price;
	}
}
