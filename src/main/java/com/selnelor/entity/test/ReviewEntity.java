/*
 * Holds one review message with a plain getter and setter for each field: the icon URL, the text,
 * a send time held as a long, and a from flag read through isFrom.
 */
package com.selnelor.entity.test;

public class ReviewEntity {

	private String iconUrl;
	private String msg;
	private long sendTime;
	private boolean from;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public boolean isFrom() {
		return from;
	}

	public void setFrom(boolean from) {
		this.from = from;
	}
}
