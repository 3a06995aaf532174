/*
 * Message record with title, content, push time, business data type and payload, post and customer
 * UUIDs, picture, id and read flag; only ifRead can be changed.
 */
package com.selnelor.entity;

public class ZMessage {

	private String msgTitle;
	private String msgContent;
	/**
	 * pushTime and id are boxed Long and may be null, so unboxing them to long throws
	 * NullPointerException.
	 */
	private Long pushTime;
	private int businessDataType;
	private String businessData;
	private String postUuid;
	private String customerUuid;
	private String pic;
	private Long id;
	private int ifRead;

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public Long getPushTime() {
		return pushTime;
	}

	public int getBusinessDataType() {
		return businessDataType;
	}

	public String getBusinessData() {
		return businessData;
	}

	public String getPostUuid() {
		return postUuid;
	}

	public String getCustomerUuid() {
		return customerUuid;
	}

	public String getPic() {
		return pic;
	}

	public Long getId() {
		return id;
	}

	public void setIfRead(int ifRead) {
		this.ifRead = ifRead;
	}
}
