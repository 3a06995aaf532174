/*
 * Result whose payload is one StoreProductEntity, which splits products into agent and classic
 * lists.
 */
package com.selnelor.entity.store;

import com.selnelor.entity.base.Result;

public class ProductResponse extends Result {
	private StoreProductEntity data;

	public StoreProductEntity getData() {
		return data;
	}

	public void setData(StoreProductEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ProductResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
}
