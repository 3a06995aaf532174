/*
 * Result whose data payload is a single string, alongside the inherited code and msg.
 */
package com.selnelor.entity.gift;

import com.selnelor.entity.base.Result;

public class ExchangeResponse extends Result {

	private String data;

	public String getData() {
		return data;
	}
}
