/*
 * EventBus payload carrying an int id and an int money value; both stay zero until their setters
 * run.
 */
package com.selnelor.event.pay;

/**
 * EventBus事件
 */

public class UseRedPacketValueChangeEvent {
	private int id;
	private int singleMoney;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSingleMoney() {
		return singleMoney;
	}

	public void setSingleMoney(int singleMoney) {
		this.singleMoney = singleMoney;
	}

}
