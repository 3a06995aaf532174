/*
 * Request that sends a list of StoreStatusEntity items as its data. Both constructors defer to
 * Request, the list stays null until set, and toString appends the parent's string.
 */
package com.selnelor.entity.store;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

/**
 * 商家状态查询请求
 *
 */
public class StoreStateRequest extends Request {
	
	private ArrayList<StoreStatusEntity> data;

	public StoreStateRequest() {
		super();
	}

	public StoreStateRequest(Context context) {
		super(context);
	}

	public ArrayList<StoreStatusEntity> getData() {
		return data;
	}

	public void setData(ArrayList<StoreStatusEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StoreStateRequest [data=" + data + ", toString()="
			+ super.toString() + "]";
	}

}
