/*
 * Result whose payload is a list of the user's card entities. The list reference is kept as
 * passed.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.MyCardEntity;
import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class MyCardRes extends Result {
	private ArrayList<MyCardEntity> data;

	public void setData(ArrayList<MyCardEntity> data) {
		this.data = data;
	}

	public ArrayList<MyCardEntity> getData() {
		return data;
	}

	/**
	 * The label says MyCardResponse, not MyCardRes, which matters when searching logs.
	 */
	@Override
	public String toString() {
		return "MyCardResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
