/*
 * Response holder that pairs the fields inherited from Result with a single bill-detail entity in
 * data.
 */
package com.selnelor.entity.bill;

import com.selnelor.entity.base.Result;

/**
 * Title: com.selnelor.entity.bill.BillDetailResponse
 * Description: 账单详情返回数据基类
 */
public class BillDetailResponse extends Result{

	private BillDetailEntity data;

	public BillDetailEntity getData() {
		return data;
	}

	public void setData(BillDetailEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints data first, then nests the parent's toString text inside the same brackets.
		return "BillDetailResponse [data=" + data + ", toString()=" + super.toString() + "]";
	}
	
}
