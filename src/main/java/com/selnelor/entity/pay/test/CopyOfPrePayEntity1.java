/*
 * Holds three payment entries: the Alipay and Baidu entries are plain strings, and the WeChat
 * entry is a PreWechatPayEntity. Each stays null until its setter runs.
 */
package com.selnelor.entity.pay.test;

import com.selnelor.entity.pay.PreWechatPayEntity;

public class CopyOfPrePayEntity1 {

	private String aliPay;
	private PreWechatPayEntity wechatPay;
	private String baiduPay;

	public String getAliPay() {
		return aliPay;
	}

	public void setAliPay(String aliPay) {
		this.aliPay = aliPay;
	}

	public PreWechatPayEntity getWechatPay() {
		return wechatPay;
	}

	public void setWechatPay(PreWechatPayEntity wechatPay) {
		this.wechatPay = wechatPay;
	}

	public String getBaiduPay() {
		return baiduPay;
	}

	public void setBaiduPay(String baiduPay) {
		this.baiduPay = baiduPay;
	}

}
