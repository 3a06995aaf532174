/*
 * Request with height, width, a model string and lastId, each set through its own setter after
 * construction with a Context.
 */
package com.selnelor.entity.advert;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class LoadAdvertRequest extends Request {

	private int height;
	private int width;
	private String model;
	/**
	 * These are primitives, so a lastId, height or width that was never set stays 0 rather than
	 * null.
	 */
	private long lastId;

	public LoadAdvertRequest(Context context) {
		super(context);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	@Override
	public String toString() {
		return "LoadAdvertRequest [height=" + height + ", width=" + width + ", model=" + model + ", lastId=" + lastId + ", toString()=" + super.toString() + "]";
	}
}
