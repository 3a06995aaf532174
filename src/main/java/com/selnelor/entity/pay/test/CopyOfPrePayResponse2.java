/*
 * Result subclass wrapping one CopyOfPrePayEntity2 in data, null until set.
 */
package com.selnelor.entity.pay.test;

import com.selnelor.entity.base.Result;

public class CopyOfPrePayResponse2 extends Result {
	private CopyOfPrePayEntity2 data;

	public CopyOfPrePayEntity2 getData() {
		return data;
	}

	public void setData(CopyOfPrePayEntity2 data) {
		this.data = data;
	}

}
