/*
 * Shared base of BindRequest, LoginRequest and PasswordResetRequest that adds uuid and clientId to
 * Request; it calls the no-argument Request constructor instead of passing a Context.
 */
package com.selnelor.entity.bind;

import com.selnelor.entity.base.Request;

/**
 * Title: com.selnelor.entity.bind.BindRequestBase
 * Description: 登录/绑定/重置密码请求的公共部分
 */
public class BindRequestBase extends Request {

	private String uuid;
	private String clientId;

	public BindRequestBase() {
		super();
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * The accessors are spelled UUID while the field is uuid.
	 */
	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return "BindRequestBase [uuid=" + uuid + ", clientId=" + clientId + ", toString()=" + super.toString() + "]";
	}
}
