/*
 * Fully mutable menu entry with getters and setters for a title, a subtitle, a background resource
 * int and an id.
 */
package com.selnelor.entity;

public class HomePageMenu {

	private String title;
	private String subTitle;
	/**
	 * A plain int that reads 0 if never set.
	 */
	private int bgRes;
	private int id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getBgRes() {
		return bgRes;
	}

	public void setBgRes(int bgRes) {
		this.bgRes = bgRes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
