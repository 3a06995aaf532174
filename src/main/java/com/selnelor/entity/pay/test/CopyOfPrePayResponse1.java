/*
 * Result subclass wrapping one CopyOfPrePayEntity1 in data, null until set.
 */
package com.selnelor.entity.pay.test;

import com.selnelor.entity.base.Result;

public class CopyOfPrePayResponse1 extends Result {
	private CopyOfPrePayEntity1 data;

	public CopyOfPrePayEntity1 getData() {
		return data;
	}

	public void setData(CopyOfPrePayEntity1 data) {
		this.data = data;
	}

}
