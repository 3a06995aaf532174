/*
 * Response wrapper that carries a list of gifts in data beside the inherited Result fields;
 * toString appends Result's own text.
 */
package com.selnelor.entity.gift;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class GiftListResponse extends Result {

	private ArrayList<GiftEntity> data;

	public ArrayList<GiftEntity> getData() {
		return data;
	}

	public void setData(ArrayList<GiftEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "GiftListResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
	
	
}
