/*
 * Mirrors AlipayEntity's pay info string and loading flag, and serves as the Alipay part of
 * PrePayEntity.
 */
package com.selnelor.entity.pay;

public class PreAliPayEntity {
	private String payInfo;
	private boolean showPayLoading;

	public boolean isShowPayLoading() {
		return showPayLoading;
	}

	public void setShowPayLoading(boolean showPayLoading) {
		this.showPayLoading = showPayLoading;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
}
