package com.selnelor.entity.pay;

/**
 * A float price with an accompanying info text, each with a getter and setter.
 */
public class PriceEntity {

	private String info;
	private float price;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
