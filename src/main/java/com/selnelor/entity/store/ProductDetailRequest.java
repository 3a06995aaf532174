/*
 * Identifies a product within a store by long productId and storeId, with isAgent kept as a String
 * rather than a boolean. Fields left unset stay 0 or null, and toString prints them that way.
 */
package com.selnelor.entity.store;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class ProductDetailRequest extends Request {

	private long productId;
	private long storeId;
	private String isAgent;

	public ProductDetailRequest(Context context) {
		super(context);
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	@Override
	public String toString() {
		return "ProductDetailRequest [productId=" + productId + ", storeId=" + storeId + ", isAgent=" + isAgent + ", toString()=" + super.toString() + "]";
	}
}
