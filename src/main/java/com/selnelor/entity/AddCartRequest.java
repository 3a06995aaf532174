/*
 * Request carrying a cart addition: goods id, quantity, goods type and uuid, each set after
 * construction. toString lists these fields followed by Request's own toString.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class AddCartRequest extends Request {

	private String goodsId;
	private int goodsNum;
	private int goodsType;
	private String uuid;

	/**
	 * Passes the Context on to Request.
	 */
	public AddCartRequest(Context context) {
		super(context);
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return "AddCartRequest [goodsId=" + goodsId + ", goodsNum=" + goodsNum + ", goodsType=" + goodsType + ", uuid=" + uuid + ", toString()=" + super.toString() + "]";
	}
}
