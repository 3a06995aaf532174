/*
 * Request subclass that gathers the fields for placing an order: store, item, quantity, item kind
 * and a list of discounts. The Context goes to Request's constructor, and the other fields are
 * filled through setters afterwards.
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class PlaceOrderRequest extends Request {

	private long storeId;// 门店ID
	private long goodsId;// 商品ID
	private int num;// 商品数量
	private int goodsType;// 1:项目 2：商品
	private ArrayList<DiscountUseEntity> discounts;

	public int getGoodsType() {
		return goodsType;
	}

	/**
	 * There is no range check, so any int is stored; callers must pass 1 or 2 themselves.
	 */
	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public long getStoreId() {
		return storeId;
	}

	/**
	 * A Context is required to build the request because Request's constructor takes one.
	 */
	public PlaceOrderRequest(Context context) {
		super(context);
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public ArrayList<DiscountUseEntity> getDiscounts() {
		return discounts;
	}

	public void setDiscounts(ArrayList<DiscountUseEntity> discounts) {
		// The list reference is stored as passed; it stays null when no discounts are set.
		this.discounts = discounts;
	}

	@Override
	public String toString() {
		// A null discounts list prints as "null", and the Request text follows at the end.
		return "PlaceOrderRequest [storeId=" + storeId + ", goodsId=" + goodsId
				+ ", num=" + num + ", goodsType=" + goodsType + ", discounts="
				+ discounts + ", toString()=" + super.toString() + "]";
	}

}
