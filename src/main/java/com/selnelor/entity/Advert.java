/*
 * Read-only advert data: int type and way codes, a picList string, a uuid, link and video URLs, a
 * title and content.
 */
package com.selnelor.entity;

public class Advert {

	private int type;
	/**
	 * A single String, not a list type.
	 */
	private String picList;
	private String uuid;
	private int way;
	private String url;
	private String videoUrl;
	private String title;
	private String content;

	public int getType() {
		return type;
	}

	public String getPicList() {
		return picList;
	}

	public String getUuid() {
		return uuid;
	}

	public int getWay() {
		return way;
	}

	public String getUrl() {
		return url;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
