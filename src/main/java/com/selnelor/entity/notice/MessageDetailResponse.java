/*
 * Response wrapper holding a single TextMessageEntity in data rather than a list; toString appends
 * Result's text.
 */
package com.selnelor.entity.notice;

import com.selnelor.entity.base.Result;

public class MessageDetailResponse extends Result {

	private TextMessageEntity data;

	public TextMessageEntity getData() {
		return data;
	}

	public void setData(TextMessageEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MessageDetailResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
