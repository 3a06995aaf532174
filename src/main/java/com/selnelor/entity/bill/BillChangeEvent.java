/*
 * Immutable event that pairs a bill number with an int state; the constructor fixes both values.
 */
package com.selnelor.entity.bill;

/**
 * 账单/护理单状态变更事件,billNo为单号(护理单为工单号),state为新状态
 */
public class BillChangeEvent {

	private int state;
	private String billNo;

	public BillChangeEvent(String billNo, int state) {
		this.billNo = billNo;
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public String getBillNo() {
		return billNo;
	}
}
