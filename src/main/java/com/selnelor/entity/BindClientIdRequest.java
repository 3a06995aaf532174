/*
 * Request carrying a single client id; unlike the other requests here, it calls Request's
 * no-argument constructor and takes no Context.
 */
package com.selnelor.entity;

import com.selnelor.entity.base.Request;

public class BindClientIdRequest extends Request {

	private String clientId;

	public BindClientIdRequest() {
		super();
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@Override
	public String toString() {
		return "BindClientIdRequest [clientId=" + clientId + ", toString()=" + super.toString() + "]";
	}
}
