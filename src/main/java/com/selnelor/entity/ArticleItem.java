/*
 * Read-only article summary: uuid, title, subscript, type name, picture, read and prise counts as
 * ints, and a creation time kept as a string.
 */
package com.selnelor.entity;

public class ArticleItem {

	private String uuid;
	private String title;
	private String subscript;
	private String typeName;
	private String pic;
	private int readTimes;
	private int priseTimes;
	private String createTime;

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public String getSubscript() {
		return subscript;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getPic() {
		return pic;
	}

	public int getReadTimes() {
		return readTimes;
	}

	public int getPriseTimes() {
		return priseTimes;
	}

	public String getCreateTime() {
		return createTime;
	}
}
