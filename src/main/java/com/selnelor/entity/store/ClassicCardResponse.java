/*
 * Result whose payload is a list of CardEntity items, set and read as a whole; toString shows the
 * list, then the parent's string.
 */
package com.selnelor.entity.store;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class ClassicCardResponse extends Result {
	private ArrayList<CardEntity> data;

	public ArrayList<CardEntity> getData() {
		return data;
	}

	public void setData(ArrayList<CardEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ClassicCardResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
}
