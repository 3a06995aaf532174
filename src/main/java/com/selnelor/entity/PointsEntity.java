/*
 * Read-only record of time, reason, point and scoreSum, all Strings, so point totals must be
 * parsed first.
 */
package com.selnelor.entity;

public class PointsEntity {

	private String time;
	private String reason;
	private String point;
	private String scoreSum;

	public String getTime() {
		return time;
	}

	public String getReason() {
		return reason;
	}

	public String getPoint() {
		return point;
	}

	public String getScoreSum() {
		return scoreSum;
	}
}
