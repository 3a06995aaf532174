/*
 * Holds an expense's name, date, start and end time and user points, all as strings. The class has
 * setters only, so values can be written but not read back through it.
 */
package com.selnelor.entity.test;

public class ExpenseEntity {

	private String name;
	private String date;
	private String startTime;
	private String endTime;
	private String userPoint;

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}
}
