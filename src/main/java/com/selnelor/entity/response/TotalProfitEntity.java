/*
 * Stand-alone bean with three profit totals (month, sum and day) held as doubles. Each is 0.0
 * until set.
 */
package com.selnelor.entity.response;

public class TotalProfitEntity {

    private static final String TAG = "TotalProfitEntity";
	
    /**
     * Held as doubles, so money values like 0.1 are approximate and should be rounded before
     * display.
     */
    private double month;
    private double sum;
    private double day;

    public double getMonth() {
		return month;
	}
	public void setMonth(double month) {
		this.month = month;
	}
	public double getSum() {
		return sum;
	}
	public void setSum(double sum) {
		this.sum = sum;
	}
	public double getDay() {
		return day;
	}
	public void setDay(double day) {
		this.day = day;
	}

    

}
