/*
 * Carries a gift's content, icon URL and new price as strings, exposed through getters only.
 */
package com.selnelor.entity.test;

public class GiftEntity {

	private String content;
	private String iconUrl;
	private String newPrice;

	public String getContent() {
		return content;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getNewPrice() {
		return newPrice;
	}
}
