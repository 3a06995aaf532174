/*
 * Holds one ProductBean behind a getter; nothing here assigns it, so it may be null.
 */
package com.selnelor.entity;

public class CardProductEntity {

	private ProductBean product;

	public ProductBean getProduct() {
		return product;
	}
}
