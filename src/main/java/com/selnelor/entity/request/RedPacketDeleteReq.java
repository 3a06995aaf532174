/*
 * Carries the id of one red packet to delete, fixed in the constructor because the class has no
 * setter.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class RedPacketDeleteReq extends Request {

	/**
	 * 红包id
	 */
	private long id;

	public RedPacketDeleteReq(Context context, long id) {
		super(context);
		this.id = id;
	}

	@Override
	public String toString() {
		return "RedPacketDeleteReq [id=" + id + ", toString()=" + super.toString() + "]";
	}
}
