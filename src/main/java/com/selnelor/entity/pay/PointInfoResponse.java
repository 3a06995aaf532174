/*
 * Result subclass holding one PointInfoEntity in data, null until set; toString appends the Result
 * text.
 */
package com.selnelor.entity.pay;

import com.selnelor.entity.base.Result;

public class PointInfoResponse extends Result {

	private PointInfoEntity data;

	public PointInfoEntity getData() {
		return data;
	}

	public void setData(PointInfoEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PointInfoResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
