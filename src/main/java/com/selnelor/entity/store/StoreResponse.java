/*
 * Extends Result with a list of StoreEntity items that callers read through getData.
 */
package com.selnelor.entity.store;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

public class StoreResponse extends Result {

	private ArrayList<StoreEntity> data;

	public ArrayList<StoreEntity> getData() {
		return data;
	}
}
