package com.selnelor.entity.response;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.bill.BillEntity;

import java.util.ArrayList;

/**
 * Result carrying a list of bills. data is null until setData runs, so check it before iterating.
 */
public class BillListRes extends Result{
	
	private ArrayList<BillEntity> data;

	/**
	 * 获取表单内容
	 * @return the data
	 */
	public ArrayList<BillEntity> getData() {
		return data;
	}

	/**
	 * 设置表单内容
	 * @param data the data to set
	 */
	public void setData(ArrayList<BillEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BillListResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
