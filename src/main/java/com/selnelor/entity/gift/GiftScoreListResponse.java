/*
 * Result subclass carrying a list of GiftScoreEntity in data, null until set; toString appends the
 * Result text after the list.
 */
package com.selnelor.entity.gift;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class GiftScoreListResponse extends Result {

	private ArrayList<GiftScoreEntity> data;

	public ArrayList<GiftScoreEntity> getData() {
		return data;
	}

	public void setData(ArrayList<GiftScoreEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "GiftListResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
