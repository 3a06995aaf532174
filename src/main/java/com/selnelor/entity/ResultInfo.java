/*
 * Read-only pair of a time string and a result string.
 */
package com.selnelor.entity;

public class ResultInfo {

	private String time;
	private String result;

	public String getTime() {
		return time;
	}

	public String getResult() {
		return result;
	}
}
