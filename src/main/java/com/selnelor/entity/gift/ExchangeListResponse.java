/*
 * Response wrapper carrying a list of exchange records in data next to the fields inherited from
 * Result.
 */
package com.selnelor.entity.gift;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class ExchangeListResponse extends Result {

	/**
	 * Null until setData is called; getData hands back the stored list itself, not a copy.
	 */
	private ArrayList<ExchangeRecordEntity> data;

	public ArrayList<ExchangeRecordEntity> getData() {
		return data;
	}

	public void setData(ArrayList<ExchangeRecordEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ExchangeListResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
