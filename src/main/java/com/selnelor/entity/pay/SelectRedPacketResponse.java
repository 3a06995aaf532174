/*
 * Result subclass holding a list of SelectRedPacketEntity in data, which stays null until set.
 */
package com.selnelor.entity.pay;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class SelectRedPacketResponse extends Result {

	private ArrayList<SelectRedPacketEntity> data;

	public ArrayList<SelectRedPacketEntity> getData() {
		return data;
	}

	public void setData(ArrayList<SelectRedPacketEntity> data) {
		this.data = data;
	}

}
