/*
 * Password reset request that holds a pin and password on top of BindRequestBase; its fields are
 * the same as BindRequest's, and only the class differs.
 */
package com.selnelor.entity.bind;

public class PasswordResetRequest extends BindRequestBase {

	private String pin;
	private String password;

	public PasswordResetRequest() {
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "PasswordResetRequest [pin=" + pin + ", password=" + password + ", toString()=" + super.toString() + "]";
	}
}
