/*
 * Extends Result with one data string that callers read through getData.
 */
package com.selnelor.entity.sign;

import com.selnelor.entity.base.Result;

public class SignResponse extends Result {

	private String data;

	public String getData() {
		return data;
	}
}
