/*
 * Read-only record of a picture, a nickname and two double amounts, summoney and commission,
 * defaulting to 0.0.
 */
package com.selnelor.entity;

public class MyRecommend {

	private String picture;
	private String nickName;
	private double summoney;
	private double commission;

	public String getPicture() {
		return picture;
	}

	public String getNickName() {
		return nickName;
	}

	public double getSummoney() {
		return summoney;
	}

	public double getCommission() {
		return commission;
	}
}
