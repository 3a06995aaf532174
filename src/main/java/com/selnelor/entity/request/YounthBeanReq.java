/*
 * Request that holds a paging window (start and fetch), both set from the constructor arguments,
 * plus a customer phone. The phone stays null unless setCustomerPhone is called.
 */
package com.selnelor.entity.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selnelor.entity.base.Request;

/**
 * Turns off Android lint's ParcelCreator check for this class, which declares no CREATOR field of
 * its own.
 */
@SuppressLint("ParcelCreator")
public class YounthBeanReq extends Request {
	
		
	private String customerPhone;
	private int fetch;
	private int start;
	/**
	 * Assigns start before fetch. Neither value is range-checked here, so negative or zero counts
	 * pass through as given.
	 */
	public YounthBeanReq(Context context,int start, int fetch) {
		super(context);
		setStart(start);
		setFetch(fetch);
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getFetch() {
		return fetch;
	}
	public void setFetch(int fetch) {
		this.fetch = fetch;
	}
	public String getCustomerPhone() {
		return customerPhone;
	}
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

}
