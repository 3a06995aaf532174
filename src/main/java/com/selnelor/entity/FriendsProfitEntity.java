/*
 * Records one invited customer's id, name and avatar URL, together with two amounts: the amount
 * the customer paid up and a deduct amount. Each field has a plain getter and setter, and nothing
 * is computed here.
 */
package com.selnelor.entity;

/**
 * 
 * @ClassName FriendsProfitEntity
 * @Description: 朋友带来的收益
 */
public class FriendsProfitEntity {
	private static final String TAG = "FriendsProfitEntity";
	/**
	 * A primitive long, so an unset id reads as 0 rather than null.
	 */
	private long wmhCustomerId;// 被邀请人ID
	private String customerName;// 被邀请人姓名
	private String customerHeadPicUrl;// 被邀请人头像
	/**
	 * Both amounts start at 0, so a record built without amounts reads as zero rather than
	 * failing.
	 */
	private double customerPaidUp = 0;// 充值金额
	private double deduct = 0;// 金额

	public long getWmhCustomerId() {
		return wmhCustomerId;
	}

	public void setWmhCustomerId(long wmhCustomerId) {
		this.wmhCustomerId = wmhCustomerId;
	}

	public double getDeduct() {
		return deduct;
	}

	public void setDeduct(double deduct) {
		this.deduct = deduct;
	}

	public double getCustomerPaidUp() {
		return customerPaidUp;
	}

	public void setCustomerPaidUp(double customerPaidUp) {
		this.customerPaidUp = customerPaidUp;
	}

	public String getCustomerHeadPicUrl() {
		return customerHeadPicUrl;
	}

	public void setCustomerHeadPicUrl(String customerHeadPicUrl) {
		this.customerHeadPicUrl = customerHeadPicUrl;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

}
