/*
 * Base for responses that carry a list of store entities in data; the login, bind and
 * password-reset responses extend it without adding fields.
 */
package com.selnelor.entity.bind;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

/**
 * Title: com.selnelor.entity.bind.BindResponseBase
 * Description: 门店列表响应基类
 */
public class BindResponseBase extends Result{
	
	private ArrayList<StoreEntity> data;

	public void setData(ArrayList<StoreEntity> data) {
		this.data = data;
	}

	public ArrayList<StoreEntity> getData() {
		return data;
	}

	@Override
	public String toString() {
		// Appends the parent text after the closing bracket instead of nesting it as the other
		// responses do.
		return "BindResponse [data=" + data + "]" + super.toString();
	}
	
}
