/*
 * Order record whose only mutable field is orderStatus, which indexes STATUS_NAMES; the rest
 * covers goods, store, prices as strings, recipient and express details.
 */
package com.selnelor.entity;

import android.text.TextUtils;

public class OrderItem {

	/**
	 * 订单状态名,下标即orderStatus
	 */
	public static final String[] STATUS_NAMES = new String[]{"待付款", "待发货", "待收货", "已完成", "已取消", "退货中", "已退货"};

	private String orderUuid;
	/**
	 * Used directly as an index into STATUS_NAMES, so only 0 to 6 map to a name; any other value
	 * makes that array lookup throw ArrayIndexOutOfBoundsException.
	 */
	private int orderStatus;
	private String orderNo;
	private String goodsName;
	private String specification;
	private String storeName;
	private String goodsPic;
	private String unitPrice;
	private int goodsNum;
	private String contact;
	private String mobile;
	private String address;
	private String totalPrice;
	private boolean pause;
	private String expressionCode;
	private String expressionNo;
	private long goodsId;
	private int goodsType;
	private String expressionName;

	public String getOrderUuid() {
		return orderUuid;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	/**
	 * The only setter; no range check happens, so a value outside 0 to 6 is accepted here and
	 * fails only when used as a STATUS_NAMES index.
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getSpecification() {
		return specification;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public String getContact() {
		return contact;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public boolean isPause() {
		return pause;
	}

	public String getExpressionCode() {
		return expressionCode;
	}

	public String getExpressionNo() {
		return expressionNo;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public String getExpressionName() {
		return expressionName;
	}

	/**
	 * 有收货地址的订单才寄快递
	 */
	public boolean canPostExpression() {
		// TextUtils.isEmpty treats both null and a zero-length string as empty, so an address of
		// only spaces still returns true.
		return !TextUtils.isEmpty(address);
	}
}
