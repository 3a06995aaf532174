/*
 * Plain entity pairing a date string with a yuyueTime string, plus three string constants for a
 * slot state; it has no logic beyond accessors and toString.
 */
package com.selnelor.entity.order;

public class TechnicianTimeEntity {
    /**
     * The states are strings, so comparisons must use equals against these exact texts rather than
     * int values.
     */
    public static final String TIME_CANT_ORDERED = "0"; //不可预约
    public static final String TIME_CAN_ORDERED = "1";  //可预约
    public static final String TIME_HAVE_ORDERED = "2"; //已经预约

    private String date;
    private String yuyueTime;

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
        return "TechnicianTimeEntity [date=" + date + ", yuyueTime=" + yuyueTime + "]";
    }
}
