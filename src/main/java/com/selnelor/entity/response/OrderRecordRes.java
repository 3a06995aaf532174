/*
 * Result whose payload is a list of order entities. It adds no toString, so printing it uses
 * whatever Result provides.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.bill.OrderEntity;

import java.util.ArrayList;

/**
 * Null until setData stores the caller's list reference.
 */
public class OrderRecordRes extends Result {
	private ArrayList<OrderEntity> data;

	/**
	 * 获取账单列表信息
	 * @return
	 */
	public ArrayList<OrderEntity> getData() {
		return data;
	}

	/**
	 * 设置账单列表信息
	 * @param data
	 */
	public void setData(ArrayList<OrderEntity> data) {
		this.data = data;
	}
	
	
}
