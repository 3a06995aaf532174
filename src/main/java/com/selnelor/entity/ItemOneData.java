/*
 * Picture string is settable, while id is read-only and reads 0 unless set.
 */
package com.selnelor.entity;

public class ItemOneData {

	private String pic;
	private long id;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getId() {
		return id;
	}
}
