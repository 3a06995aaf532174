/*
 * Result subclass wrapping one PrePayEntity in data, which stays null until setData runs.
 */
package com.selnelor.entity.pay.test;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.pay.PrePayEntity;

public class CopyOfPrePayResponse3 extends Result {
	private PrePayEntity data;

	public PrePayEntity getData() {
		return data;
	}

	public void setData(PrePayEntity data) {
		this.data = data;
	}

}
