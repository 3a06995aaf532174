/*
 * Result whose payload is a list of strings; toString prints that list and then appends the parent
 * Result's own string.
 */
package com.selnelor.entity.sign;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class SignHistoryResponse extends Result {
	private ArrayList<String> data;

	public ArrayList<String> getData() {
		return data;
	}

	public void setDatas(ArrayList<String> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SignHistoryResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
}
