/*
 * Post list entry with picture size, picture list, title, praise count, flags and author fields;
 * praiseNum, ifTop, ifPraise and grate can be changed in place through setters.
 */
package com.selnelor.entity;

public class PostsItem {

	/**
	 * Floats, so dividing picWidth by picHeight, e.g. 750 / 1000 = 0.75, keeps the fraction; a
	 * zero height yields Infinity or NaN instead of throwing.
	 */
	private float picWidth;
	private float picHeight;
	private String picList;
	private String title;
	private int praiseNum;
	private int ifTop;
	private String pic;
	private String nickName;
	/**
	 * Boxed Integer unlike the other flags, so it can be null; unboxing it into an int, e.g. in a
	 * comparison, then throws NullPointerException.
	 */
	private Integer ifPraise;
	private int grate;
	private int status;
	private String uuid;
	private String info;
	private int ifAdvert;
	private String url;

	public float getPicWidth() {
		return picWidth;
	}

	public float getPicHeight() {
		return picHeight;
	}

	public String getPicList() {
		return picList;
	}

	public String getTitle() {
		return title;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getIfTop() {
		return ifTop;
	}

	public void setIfTop(int ifTop) {
		this.ifTop = ifTop;
	}

	public String getPic() {
		return pic;
	}

	public String getNickName() {
		return nickName;
	}

	public Integer getIfPraise() {
		return ifPraise;
	}

	public void setIfPraise(Integer ifPraise) {
		this.ifPraise = ifPraise;
	}

	public int getGrate() {
		return grate;
	}

	public void setGrate(int grate) {
		this.grate = grate;
	}

	public int getStatus() {
		return status;
	}

	public String getUuid() {
		return uuid;
	}

	public String getInfo() {
		return info;
	}

	public int getIfAdvert() {
		return ifAdvert;
	}

	public String getUrl() {
		return url;
	}
}
