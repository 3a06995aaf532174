/*
 * Bundles the per-channel prepayment data for Alipay, WeChat and Baidu. Each getter returns null
 * until its setter runs, so callers must check the channel they use.
 */
package com.selnelor.entity.pay;

public class PrePayEntity {
	private PreAliPayEntity aliPay;
	private PreWechatPayEntity wechatPay;
	private BaiduPayEntity baiduPay;

	public PreAliPayEntity getAliPay() {
		return aliPay;
	}

	public void setAliPay(PreAliPayEntity aliPay) {
		this.aliPay = aliPay;
	}

	public PreWechatPayEntity getWechatPay() {
		return wechatPay;
	}

	public void setWechatPay(PreWechatPayEntity wechatPay) {
		this.wechatPay = wechatPay;
	}

	public BaiduPayEntity getBaiduPay() {
		return baiduPay;
	}

	public void setBaiduPay(BaiduPayEntity baiduPay) {
		this.baiduPay = baiduPay;
	}
}
