/*
 * Response wrapper with a list of ReceiverEntity in data; data is null if it was never set, so
 * check it before iterating.
 */
package com.selnelor.entity.gift;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class ReceiverResponse extends Result {

	private ArrayList<ReceiverEntity> data;

	public ArrayList<ReceiverEntity> getData() {
		return data;
	}

	public void setData(ArrayList<ReceiverEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ReceiverResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
