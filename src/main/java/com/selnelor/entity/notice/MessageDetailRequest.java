/*
 * Request carrying the id of one message. toString joins that id with super.toString().
 */
package com.selnelor.entity.notice;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class MessageDetailRequest extends Request {

	private long messageId;

	public MessageDetailRequest(Context context) {
		super(context);
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	@Override
	public String toString() {
		return "MessageDetailRequest [messageId=" + messageId + ", toString()=" + super.toString() + "]";
	}
}
