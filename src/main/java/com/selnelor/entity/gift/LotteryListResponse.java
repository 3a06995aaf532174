/*
 * Response wrapper whose data holds LotterRecordEntity items; the list is stored and returned by
 * reference, not copied.
 */
package com.selnelor.entity.gift;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class LotteryListResponse extends Result {

	private ArrayList<LotterRecordEntity> data;

	public ArrayList<LotterRecordEntity> getData() {
		return data;
	}

	public void setData(ArrayList<LotterRecordEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "LotteryListResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
