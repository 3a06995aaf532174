/*
 * Banner picture and link URL, both strings with getters only.
 */
package com.selnelor.entity;

public class BannerItem {

	private String bannerPic;
	private String url;

	public String getBannerPic() {
		return bannerPic;
	}

	public String getUrl() {
		return url;
	}
}
