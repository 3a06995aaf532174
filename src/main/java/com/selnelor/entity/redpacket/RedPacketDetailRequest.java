package com.selnelor.entity.redpacket;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class RedPacketDetailRequest extends Request {

	private long id;

	public RedPacketDetailRequest(Context context) {
		super(context);
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "RedPacketDetailRequest [id=" + id + ", toString()=" + super.toString() + "]";
	}
}
