/*
 * Result subclass holding one PayConfigEntity in data, null until set; toString appends the Result
 * text.
 */
package com.selnelor.entity.pay;

import com.selnelor.entity.base.Result;

public class PaySettingResponse extends Result {

	private PayConfigEntity data;

	public PayConfigEntity getData() {
		return data;
	}

	public void setData(PayConfigEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PaySettingResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
