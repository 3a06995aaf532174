/*
 * Wraps the order payment settings in a Result with one PayConfigEntity payload; toString prints
 * the payload first, then the superclass text.
 */
package com.selnelor.entity.pay;

import com.selnelor.entity.base.Result;

/**
 * 下单支付设置信息获取返回信息返回
 */
public class PaySettingRes extends Result {

	private PayConfigEntity data;

	public PayConfigEntity getData() {
		return data;
	}

	public void setData(PayConfigEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PaySettingResponse [data=" + data + ", toString()=" + super.toString() + "]";
	}

}
