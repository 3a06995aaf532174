/*
 * Request carrying a bill id, store id, bill number and an EStatus value; billId is the only field
 * that can also be read back.
 */
package com.selnelor.entity.bill;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class BillSureRequest extends Request {

	/**
	 * billId and storeId are int here, while UpBillDetailRequest uses long, so ids above
	 * Integer.MAX_VALUE do not fit.
	 */
	private int billId;
	private int storeId;
	private String billNo;
	private EStatus status;

	public BillSureRequest(Context context) {
		super(context);
	}

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setStatus(EStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "BillSureRequest [billId=" + billId + ", storeId=" + storeId + ", billNo=" + billNo + ", status=" + status + ", toString()=" + super.toString() + "]";
	}
}
