/*
 * Response wrapper with a list of OrderEntity in data; it does not override toString, so it keeps
 * Result's.
 */
package com.selnelor.entity.order;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

/**
 * 预约列表类
 */
public class OrderListResponse extends Result {

	private ArrayList<OrderEntity> data;

	public ArrayList<OrderEntity> getData() {
		return data;
	}

	public void setData(ArrayList<OrderEntity> data) {
		this.data = data;
	}

}
