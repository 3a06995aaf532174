/*
 * Carries an Alipay payment string and a loading flag, exposed only through plain getters and
 * setters.
 */
package com.selnelor.entity.pay;

public class AlipayEntity {
	private String payInfo;
	private boolean showPayLoading;

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public boolean isShowPayLoading() {
		return showPayLoading;
	}

	public void setShowPayLoading(boolean showPayLoading) {
		this.showPayLoading = showPayLoading;
	}
}
