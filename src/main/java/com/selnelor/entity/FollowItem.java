/*
 * Serializable record of one follow entry: a picture, nickname, follow time, follow flag, fan
 * count and customer UUID. The fan count never reads below zero.
 */
package com.selnelor.entity;

import java.io.Serializable;

public class FollowItem implements Serializable, Cloneable {
	private String pic;
	private String nickName;
	private long followTime;
	/**
	 * Stored as an int; the class gives it no meaning or range beyond holding it.
	 */
	private int ifFollow;
	private int fansNum;
	private String customerUuid;

	public int getFansNum() {
		// Clamps on read as well as on write, because deserialization can set the field without
		// going through the setter; a stored -3 reads as 0.
		return fansNum < 0 ? 0 : fansNum;
	}

	/**
	 * Negative counts are stored as 0, so setFansNum(-5) followed by getFansNum gives 0.
	 */
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum < 0 ? 0 : fansNum;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCustomerUuid() {
		return customerUuid;
	}

	public void setCustomerUuid(String customerUuid) {
		this.customerUuid = customerUuid;
	}

	public long getFollowTime() {
		return followTime;
	}

	public void setFollowTime(long followTime) {
		this.followTime = followTime;
	}

	public int getIfFollow() {
		return ifFollow;
	}

	public void setIfFollow(int ifFollow) {
		this.ifFollow = ifFollow;
	}
}
