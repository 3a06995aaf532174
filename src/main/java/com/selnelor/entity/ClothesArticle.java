/*
 * Carries one article's list picture string, title, viceTitle, id and picture count, all set and
 * read through plain accessors with no validation.
 */
package com.selnelor.entity;

public class ClothesArticle {
	
	private String listPic;
	private String title;
	private String viceTitle;
	/**
	 * A primitive long, so an instance whose id was never set reports 0 rather than null.
	 */
	private long id;
	/**
	 * Defaults to 0 and is not derived from listPic or checked against it.
	 */
	private int picNum;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getViceTitle() {
		return viceTitle;
	}
	public void setViceTitle(String viceTitle) {
		this.viceTitle = viceTitle;
	}
	public String getListPic() {
		return listPic;
	}
	public void setListPic(String listPic) {
		this.listPic = listPic;
	}
	public int getPicNum() {
		return picNum;
	}
	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	
}
