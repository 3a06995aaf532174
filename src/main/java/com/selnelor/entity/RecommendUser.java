/*
 * Read-only record of a user's picture, creation time string, an int num, channel code, nickname
 * and mobile.
 */
package com.selnelor.entity;

public class RecommendUser {

	private String pic;
	private String createTime;
	private int num;
	private String channelCode;
	private String nickName;
	private String mobile;

	public String getPic() {
		return pic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getNum() {
		return num;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getNickName() {
		return nickName;
	}

	public String getMobile() {
		return mobile;
	}
}
