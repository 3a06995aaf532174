/*
 * Response wrapper holding store stock entries in data; data stays null until setData runs, and
 * toString appends Result's string.
 */
package com.selnelor.entity.gift;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class GiftStockResponse extends Result {

	private ArrayList<StoreStockEntity> data;

	public ArrayList<StoreStockEntity> getData() {
		return data;
	}

	public void setData(ArrayList<StoreStockEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "GiftStockResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
