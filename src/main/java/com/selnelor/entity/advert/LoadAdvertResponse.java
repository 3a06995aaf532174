/*
 * Response holder that pairs the fields inherited from Result with a single launch-advert entity
 * in data.
 */
package com.selnelor.entity.advert;

import com.selnelor.entity.base.Result;

/**
 * Title: com.selnelor.entity.advert.LoadAdvertResponse
 * Description: 开屏广告响应
 */
public class LoadAdvertResponse extends Result{

	private LoadAdvertEntity data; //开屏广告实体

	public LoadAdvertEntity getData() {
		return data;
	}

	public void setData(LoadAdvertEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints data first, then nests the parent's toString text inside the same brackets.
		return "LoadAdvertResponse [data=" + data + ", toString()=" + super.toString() + "]";
	}
	
}
