/*
 * EventBus payload carrying a double point amount and an int ratio; both stay zero until their
 * setters run.
 */
package com.selnelor.event.pay;

/**
 * EventBus事件
 */
public class UseCreditCountChangeEvent {
	private double usePoint;
	private int ratio;

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public double getUsePoint() {
		return usePoint;
	}

	public void setUsePoint(double usePoint) {
		this.usePoint = usePoint;
	}

}
