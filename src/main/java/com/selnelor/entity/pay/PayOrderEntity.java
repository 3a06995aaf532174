/*
 * Groups three optional payment entries, one each for WeChat, Alipay and Baidu, in a single
 * object; each stays null until its setter runs.
 */
package com.selnelor.entity.pay;

public class PayOrderEntity {

	private WeChatPayEntity wechatPay;
	private AlipayEntity aliPay;
	private BaiduPayEntity baiduPay;

	public BaiduPayEntity getBaiduPay() {
		return baiduPay;
	}

	public void setBaiduPay(BaiduPayEntity baiduPay) {
		this.baiduPay = baiduPay;
	}

	public WeChatPayEntity getWechatPay() {
		return wechatPay;
	}

	public void setWechatPay(WeChatPayEntity wechatPay) {
		this.wechatPay = wechatPay;
	}

	public AlipayEntity getAliPay() {
		return aliPay;
	}

	public void setAliPay(AlipayEntity aliPay) {
		this.aliPay = aliPay;
	}

	@Override
	public String toString() {
		// The text form prints the WeChat and Alipay entries; baiduPay does not appear in it.
		return "PayOrderEntity [wechatPay=" + wechatPay + ", aliPay=" + aliPay
				+ "]";
	}

}
