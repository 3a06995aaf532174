/*
 * Serializable, read-only entry of four strings: tips, title, icon and url; the icon is a string,
 * not a resource int.
 */
package com.selnelor.entity;

import java.io.Serializable;

public class ThirdPartListEntity implements Serializable {

	private String tips;
	private String title;
	private String icon;
	private String url;

	public String getTips() {
		return tips;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}
}
