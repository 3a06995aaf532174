/*
 * Bind request that adds a pin and password to the uuid and clientId of BindRequestBase; toString
 * appends the base output.
 */
package com.selnelor.entity.bind;

public class BindRequest extends BindRequestBase {

	private String pin;
	private String password;

	public BindRequest() {
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "BindRequest [pin=" + pin + ", password=" + password + ", toString()=" + super.toString() + "]";
	}
}
