/*
 * Request carrying start and fetch ints, a sort code, channel and invite codes, a mobile list, a
 * count and a nickname, all set through write-only setters.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class InviteReq extends Request {

	private int start;
	private int fetch;
	private int sort;
	private String channelCode;
	/**
	 * Several mobiles, if given, must already be packed into this one String; no splitting or
	 * checking happens here.
	 */
	private String mobileList;
	private int count;
	private String inviteCode;
	private String nickName;

	public InviteReq(Context context) {
		super(context);
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setMobileList(String mobileList) {
		this.mobileList = mobileList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Only reader of these fields here; it prints the mobile list and nickname in full alongside
	 * the base Request string.
	 */
	@Override
	public String toString() {
		return "InviteReq [start=" + start + ", fetch=" + fetch + ", sort=" + sort + ", channelCode=" + channelCode + ", mobileList=" + mobileList + ", count=" + count + ", inviteCode=" + inviteCode + ", nickName=" + nickName + ", toString()=" + super.toString() + "]";
	}
}
