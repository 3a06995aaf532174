/*
 * Request reporting a position as latitude and longitude doubles, set after construction from a
 * Context; toString appends Request's own toString.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class AppStartReportRequest extends Request {

	private double latitude;
	private double longitude;

	/**
	 * Passes the Context on to Request.
	 */
	public AppStartReportRequest(Context context) {
		super(context);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "AppStartReportRequest [latitude=" + latitude + ", longitude=" + longitude + ", toString()=" + super.toString() + "]";
	}
}
