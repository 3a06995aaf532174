/*
 * Holds a mobile number, exposed only through its getter.
 */
package com.selnelor.entity.login;

public class LoginBean {

	private String mobile;

	public String getMobile() {
		return mobile;
	}
}
