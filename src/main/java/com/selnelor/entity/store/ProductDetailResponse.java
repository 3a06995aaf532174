/*
 * Result whose payload is a list of DetailDataEntity items; the list reference is stored and
 * returned as given, and toString includes the parent's text.
 */
package com.selnelor.entity.store;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class ProductDetailResponse extends Result {
	private ArrayList<DetailDataEntity> data;

	public ArrayList<DetailDataEntity> getData() {
		return data;
	}

	public void setData(ArrayList<DetailDataEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ProductDetailResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
}
