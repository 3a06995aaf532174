/*
 * Extends Result with a single PrePayEntity payload, which stays null until setData is called.
 */
package com.selnelor.entity.pay;

import com.selnelor.entity.base.Result;

public class PrePayResponse extends Result {
	private PrePayEntity data;

	public PrePayEntity getData() {
		return data;
	}

	public void setData(PrePayEntity data) {
		this.data = data;
	}

}
