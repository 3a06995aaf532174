/*
 * Extends Result with the single string data field the modify call returns.
 */
package com.selnelor.entity.user;

import com.selnelor.entity.base.Result;

public class UserInfoModifyResponse extends Result {

	private String data;

	public String getData() {
		return data;
	}
}
