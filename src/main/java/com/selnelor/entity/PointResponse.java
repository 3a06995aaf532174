/*
 * Result subclass whose data field holds a BeanHistory; data stays null until setData is called,
 * and toString includes the parent's text.
 */
package com.selnelor.entity;

import com.selnelor.entity.base.Result;

/**
 * 积分response
 */
public class PointResponse extends Result{
	private BeanHistory data;

	public BeanHistory getData() {
		return data;
	}

	public void setData(BeanHistory data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PointResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
}
