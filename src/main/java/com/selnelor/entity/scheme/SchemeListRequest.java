/*
 * Carries an optional Long id with fetch and start values for a scheme list request. Only id has a
 * getter and it may be null, while the ints default to 0.
 */
package com.selnelor.entity.scheme;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class SchemeListRequest extends Request {

	private Long id;
	private int fetch;
	private int start;

	public SchemeListRequest(Context context) {
		super(context);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public String toString() {
		return "SchemeListRequest [id=" + id + ", fetch=" + fetch + ", start=" + start + ", toString()=" + super.toString() + "]";
	}
}
