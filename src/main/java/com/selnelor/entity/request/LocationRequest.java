/*
 * Wraps a latitude and longitude pair as doubles for a location request. Both stay 0.0 until their
 * setters run, and neither is range-checked.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class LocationRequest extends Request {

	private double latitude;
	private double longitude;

	public LocationRequest(Context context) {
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
		return "LocationRequest [latitude=" + latitude + ", longitude=" + longitude + ", toString()=" + super.toString() + "]";
	}
}
