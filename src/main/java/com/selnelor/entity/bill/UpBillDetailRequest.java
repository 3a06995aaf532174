/*
 * Request carrying a status string, bill id, bill number and store id, each set through a setter
 * after construction with a Context.
 */
package com.selnelor.entity.bill;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class UpBillDetailRequest extends Request {

	/**
	 * Here status is a String, while BillSureRequest uses EStatus and UpOrderDetailRequest uses an
	 * int, so a status value cannot be moved between them unchanged.
	 */
	private String status;
	private long billId;
	private String billNo;
	private long storeId;

	public UpBillDetailRequest(Context context) {
		super(context);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setBillId(long billId) {
		this.billId = billId;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "UpBillDetailRequest [status=" + status + ", billId=" + billId + ", billNo=" + billNo + ", storeId=" + storeId + ", toString()=" + super.toString() + "]";
	}
}
