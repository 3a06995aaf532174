/*
 * Request that carries a store id and an employee id, both primitive longs that read as 0 until
 * their setters run. The Context goes unchanged to the Request base constructor.
 */
package com.selnelor.entity.request;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class TechnicianTimeRequest extends Request{
	
	private long storeId;
	private long employeeId;
	
	public TechnicianTimeRequest(Context context) {
		super(context);
		
	}
	/**
	 * 此item的店铺id
	 * @param storeId
	 */
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
	public long getStoreId() {
		return storeId;
	}
	/**
	 * 此item 的技师id
	 * @param employeeId
	 */
	public void setEmployeeId(long employeeId) {
		this.employeeId = employeeId;
	}
	public long getEmployeeId() {
		return employeeId;
	}
	/**
	 * The label is this class's own name, so its log lines can be told apart from its near twin's.
	 * The base Request text follows the two ids.
	 */
	@Override
	public String toString() {
		return "TechnicianTimeRequest [employeeId=" + employeeId + ", storeId="
				+ storeId + ", toString()=" + super.toString() + "]";
	}
	
	

}
