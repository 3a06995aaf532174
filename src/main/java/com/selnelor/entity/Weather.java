/*
 * Read-only weather snapshot where every field, including min and max temperature, is a String, so
 * numeric comparisons need parsing first.
 */
package com.selnelor.entity;

public class Weather {

	private String cityName;
	private String minTemp;
	private String maxTemp;
	private String airQuality;
	private String weatherDetail;
	private String weatherPic;

	public String getCityName() {
		return cityName;
	}

	public String getMinTemp() {
		return minTemp;
	}

	public String getMaxTemp() {
		return maxTemp;
	}

	public String getAirQuality() {
		return airQuality;
	}

	public String getWeatherDetail() {
		return weatherDetail;
	}

	public String getWeatherPic() {
		return weatherPic;
	}
}
