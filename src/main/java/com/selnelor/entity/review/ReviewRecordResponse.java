/*
 * Exposes one review record's customer name, content, time string, photo URL and int star rating
 * through getters only. The class itself declares no setters.
 */
package com.selnelor.entity.review;

import com.selnelor.entity.base.Result;

public class ReviewRecordResponse extends Result {

	private String customerName;
	private String content;
	private String time;
	private String photoUrl;
	private int star;

	public String getCustomerName() {
		return customerName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getStar() {
		return star;
	}
}
