/*
 * Read-only event, date-time and score entry; the score is a String, not a number.
 */
package com.selnelor.entity;

public class PointEntity {

	private String event;
	private String dateTime;
	private String scoreNum;

	public String getEvent() {
		return event;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getScoreNum() {
		return scoreNum;
	}
}
