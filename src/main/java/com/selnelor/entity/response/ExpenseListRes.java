/*
 * Result wrapping a list of ExpenseRes items. The list reference is stored as given and is null
 * until set.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class ExpenseListRes extends Result{
	
	private ArrayList<ExpenseRes> data;

	/**
	 * 设置信息列表
	 * @param data
	 */
	public void setData(ArrayList<ExpenseRes> data) {
		this.data = data;
	}

	/**
	 * 获取信息列表
	 * @return
	 */
	public ArrayList<ExpenseRes> getData() {
		return data;
	}

	/**
	 * The label reads ExpenseListResponse rather than the class name. The base Result's string is
	 * nested at the end.
	 */
	@Override
	public String toString() {
		return "ExpenseListResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
