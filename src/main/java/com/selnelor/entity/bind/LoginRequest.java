/*
 * Login request that adds only a password to the uuid and clientId inherited from BindRequestBase.
 */
package com.selnelor.entity.bind;

public class LoginRequest extends BindRequestBase {

	private String password;

	public LoginRequest() {
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "LoginRequest [password=" + password + ", toString()=" + super.toString() + "]";
	}
}
