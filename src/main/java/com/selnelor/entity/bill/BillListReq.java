package com.selnelor.entity.bill;

import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * 获取账单列表请求实体类
 */
public class BillListReq extends Request {

	private long id;
	private int start;
	private int fetch;

	/**
	 * The accessors are named getConsumeDate and setConsumeDate, but the field they reach is
	 * billDate.
	 */
	private String billDate;

	/**
	 * 
	 * @return ConsumeDate
	 */
	public String getConsumeDate() {
		return billDate;
	}

	/**
	 * 
	 * @param billDate billDate
	 */
	public void setConsumeDate(String billDate) {
		this.billDate = billDate;
	}

	/**
	 * 
	 * @param context context
	 */
	public BillListReq(Context context) {
		// This is the only constructor. Request fills the device, OS, version and phone fields
		// from the context.
		super(context);
	}

	/**
	 * 
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * 
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * 
	 * @return Start
	 */
	public int getStart() {
		return start;
	}

	/**
	 * 
	 * @param start Start
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * 
	 * @return Fetch
	 */
	public int getFetch() {
		return fetch;
	}

	/**
	 * 
	 * @param fetch Fetch
	 */
	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	@Override
	public String toString() {
		return "BillListReq [id=" + id + ", start=" + start + ", fetch=" + fetch + ", toString()="
				+ super.toString() + "]";
	}

}
