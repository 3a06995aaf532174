/*
 * Groups the payment options for an order: a points summary, the pay type list, discount choices,
 * red packet entries and a flag on combining discounts. It is a plain holder with no logic. Each
 * list getter returns the stored reference itself, so a caller that adds to or removes from it
 * changes this bean's state directly.
 */
package com.selnelor.entity.pay;

import com.selnelor.entity.redpacket.RedPacketEntity;

import java.util.ArrayList;

public class PayConfigBean {
	private boolean discountAdd;
	private PointInfoEntity pointInfo;
	private ArrayList<PayInfoEntity> payTypes;
	private ArrayList<DiscountInfoEntity> discountTypes;
	private ArrayList<RedPacketEntity> redList;

	public boolean isDiscountAdd() {
		return discountAdd;
	}

	public void setDiscountAdd(boolean discountAdd) {
		this.discountAdd = discountAdd;
	}

	public PointInfoEntity getPointInfo() {
		return pointInfo;
	}

	public void setPointInfo(PointInfoEntity pointInfo) {
		this.pointInfo = pointInfo;
	}

	public ArrayList<PayInfoEntity> getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(ArrayList<PayInfoEntity> payTypes) {
		this.payTypes = payTypes;
	}

	public ArrayList<DiscountInfoEntity> getDiscountTypes() {
		return discountTypes;
	}

	public void setDiscountTypes(ArrayList<DiscountInfoEntity> discountTypes) {
		this.discountTypes = discountTypes;
	}

	public ArrayList<RedPacketEntity> getRedList() {
		return redList;
	}

	public void setRedList(ArrayList<RedPacketEntity> redList) {
		this.redList = redList;
	}
}
