/*
 * Read-only group of ProductEntity items with an ishot int, a total count, a card name and a card
 * type.
 */
package com.selnelor.entity;

import java.util.List;

public class StoreProjectEntity {

	private int ishot;
	private List<ProductEntity> proList;
	private int total;
	private String cardName;
	private int cardType;

	public int getIshot() {
		return ishot;
	}

	public List<ProductEntity> getProList() {
		return proList;
	}

	public int getTotal() {
		return total;
	}

	public String getCardName() {
		return cardName;
	}

	public int getCardType() {
		return cardType;
	}
}
