/*
 * Collects the fields for an account request on top of the Context-built Request base: pin,
 * password, uuid, client id, a type string and an invite code. It has setters only, so any reading
 * of these values happens in code outside this class.
 */
package com.selnelor.entity.login;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Title: com.selnelor.entity.login.RegisterBean
 * Description: 注册/登录/重置密码请求
 */
public class RegisterBean extends Request {

	private String pin;
	private String password;
	private String uuid;
	private String clientId;
	private String type;
	private String inviteCode;

	public RegisterBean(Context context) {
		super(context);
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
}
