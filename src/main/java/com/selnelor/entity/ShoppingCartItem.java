/*
 * Cart line with quantity, prices, product picture and name, goods type, beauty name, a
 * selfPurchase int, goods id string, status and an enable flag; some fields have setters, others
 * are read-only.
 */
package com.selnelor.entity;

public class ShoppingCartItem {

	private boolean enable;
	private int goodsNum;
	private double finalPrice;
	private String uuid;
	private String productPic;
	private String productName;
	private int goodType;
	private String beautyName;
	private int selfPurchase;
	private String goodsId;
	private String status;
	private double price;

	public boolean isEnable() {
		return enable;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public double getFinalPrice() {
		return finalPrice;
	}

	public String getUuid() {
		return uuid;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getGoodType() {
		return goodType;
	}

	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

	public String getBeautyName() {
		return beautyName;
	}

	public int getSelfPurchase() {
		return selfPurchase;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Sets price and finalPrice together, so after setPrice(99.0) getFinalPrice also returns 99.0;
	 * price has no getter of its own, so finalPrice is how it is read back.
	 */
	public void setPrice(double price) {
		this.price = price;
		this.finalPrice = price;
	}
}
