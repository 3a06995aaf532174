/*
 * Result subclass whose data field holds one AlipayEntity, null until setData runs.
 */
package com.selnelor.entity.pay.test;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.pay.AlipayEntity;

public class AlipayOrderResponse extends Result {
	private AlipayEntity data;

	public AlipayEntity getData() {
		return data;
	}

	public void setData(AlipayEntity data) {
		this.data = data;
	}
}
