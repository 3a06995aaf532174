/*
 * Result whose payload is a list of StorePointEntity items, stored and returned as the same list
 * reference.
 */
package com.selnelor.entity.store;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class StorePointResponse extends Result{
	private ArrayList<StorePointEntity> data;

	public ArrayList<StorePointEntity> getData() {
		return data;
	}

	public void setData(ArrayList<StorePointEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PointResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
}
