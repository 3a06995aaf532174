/*
 * Result whose payload is a list of card expense records. data stays null until setData stores the
 * caller's list reference.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.CardExpRecordEntity;
import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class CardExpenseRes extends Result {
	private ArrayList<CardExpRecordEntity> data;

	public ArrayList<CardExpRecordEntity> getData() {
		return data;
	}

	public void setData(ArrayList<CardExpRecordEntity> data) {
		this.data = data;
	}

	/**
	 * The label reads CardExpenseResponse, not the class name, so log searches need that text.
	 */
	@Override
	public String toString() {
		return "CardExpenseResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
}
