/*
 * Read-only holder for WeChat pre-payment values, all kept as strings: partner id, prepay id,
 * package, nonce, timestamp and sign.
 */
package com.selnelor.entity.pay;

public class PreWechatPayEntity {

	private String partnerid;
	private String prepayid;
	private String packagestr;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackagestr() {
		return packagestr;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
