/*
 * Response holder that adds a list of bill entities, in data, to the fields inherited from Result.
 */
package com.selnelor.entity.bill;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

/**
 * Title: com.selnelor.entity.bill.BillListResponse
 * Description: 未开账列表返回数据
 */
public class BillListResponse extends Result{
	
	/**
	 * Defaults to null until setData is called, which is a different state from an empty list.
	 */
	private ArrayList<BillEntity> data;

	public ArrayList<BillEntity> getData() {
		return data;
	}

	public void setData(ArrayList<BillEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BillListResponse [data=" + data + ", toString()=" + super.toString() + "]";
	}

}
