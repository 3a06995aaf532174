/*
 * Result subclass holding a list of CardExpenseRecordEntity records in data, null until set; its
 * text form adds the Result text after the list.
 */
package com.selnelor.entity.card;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class CardExpenseResponse extends Result {

	/**
	 * 消费记录的数据结构
	 */
	private ArrayList<CardExpenseRecordEntity> data;

	public ArrayList<CardExpenseRecordEntity> getData() {
		return data;
	}

	public void setData(ArrayList<CardExpenseRecordEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The list prints through ArrayList.toString, which calls each record's own toString.
		return "CardExpenseResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
