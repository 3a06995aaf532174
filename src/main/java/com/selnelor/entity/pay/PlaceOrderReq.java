/*
 * Collects the parameters for placing an order on top of the context-bound Request base: address,
 * cart and goods identifiers, store, quantity, code and the chosen discounts. It has no logic
 * beyond accessors. The caller fills the fields it needs and leaves the rest at their defaults.
 */
package com.selnelor.entity.pay;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class PlaceOrderReq extends Request {
	/**
	 * This field is boxed, so it stays null until set, unlike the primitive ids below, which
	 * default to 0.
	 */
	private Long analysisId;
	private String analysisUuid;
	private String action;
	/**
	 * 收货地址的Uuid
	 */
	private String addressUuid;
	/**
	 * 皮肤类型
	 */
	private String skinType;
	/**
	 * 购物车的Uuid
	 */
	private String cartUuid;
	/**
	 * 订单号
	 */
	private String orderId;
	/**
	 * 商品的Uuid
	 */
	private String goodsUuid;

	/**
	 * 商品的类型
	 */
	private int goodsType;

	private long storeId;
	private long goodsId;
	private int num;

	private String code;

	private ArrayList<DiscountUseEntity> discounts;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getAnalysisId() {
		return analysisId;
	}

	public void setAnalysisId(Long analysisId) {
		this.analysisId = analysisId;
	}

	public String getAnalysisUuid() {
		return analysisUuid;
	}

	public void setAnalysisUuid(String analysisUuid) {
		this.analysisUuid = analysisUuid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Stores the number as its decimal string, so 3 becomes "3"; both setters feed the same String
	 * field.
	 */
	public void setAction(int action) {
		this.action = action + "";
	}

	public String getSkinType() {
		return skinType;
	}

	public void setSkinType(String skinType) {
		this.skinType = skinType;
	}

	public String getAddressUuid() {
		return addressUuid;
	}

	public void setAddressUuid(String addressUuid) {
		this.addressUuid = addressUuid;
	}

	public String getCartUuid() {
		return cartUuid;
	}

	public void setCartUuid(String cartUuid) {
		this.cartUuid = cartUuid;
	}

	public String getGoodsUuid() {
		return goodsUuid;
	}

	public void setGoodsUuid(String goodsUuid) {
		this.goodsUuid = goodsUuid;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public long getStoreId() {
		return storeId;
	}

	/**
	 * A Context is required and goes straight to the Request constructor; there is no no-argument
	 * constructor.
	 */
	public PlaceOrderReq(Context context) {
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
		this.discounts = discounts;
	}

	@Override
	public String toString() {
		// Prints only store, goods, quantity, goods type and discounts, then the base text; uuids,
		// address, action, code and order id are left out.
		return "PlaceOrderRequest [storeId=" + storeId + ", goodsId=" + goodsId + ", num="
				+ num + ", goodsType=" + goodsType + ", discounts=" + discounts + ", toString()="
				+ super.toString() + "]";
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
