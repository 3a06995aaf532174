/*
 * Response holder that adds a list of store entities awaiting activation, in data, to the fields
 * inherited from Result.
 */
package com.selnelor.entity.bind;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

/**
 * Title: com.selnelor.entity.bind.WaitActiveStoreResponse
 * Description: 待激活门店响应
 */
public class WaitActiveStoreResponse extends Result{

	private ArrayList<StoreEntity> data;

	public void setData(ArrayList<StoreEntity> data) {
		this.data = data;
	}

	public ArrayList<StoreEntity> getData() {
		return data;
	}

}
