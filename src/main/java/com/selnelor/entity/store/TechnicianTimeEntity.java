/*
 * Holds a date string and a yuyueTime string. Its three public status-code constants are never
 * read or assigned by this class itself.
 */
package com.selnelor.entity.store;

public class TechnicianTimeEntity {

	private String date;
	
	private String yuyueTime;
	
	public final static String TIME_CAN_ORDERED = "1";
	
	public final static String TIME_CANT_ORDERED = "0";
	
	public final static String TIME_HAVE_ORDERED = "2";
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getYuyueTime() {
		return yuyueTime;
	}

	public void setYuyueTime(String yuyueTime) {
		this.yuyueTime = yuyueTime;
	}

	@Override
	public String toString() {
		return "TechnicianTimeEntity [date=" + date + ", yuyueTime=" + yuyueTime
				+ "]";
	}
}
