/*
 * Response holder that pairs the fields inherited from Result with a single combined-card entity
 * in data.
 */
package com.selnelor.entity.card;

import com.selnelor.entity.base.Result;

/**
 * Title: com.selnelor.entity.card.IntegratedCardResponse
 * Description: 卡详情响应
 */
public class IntegratedCardResponse extends Result{

	private IntegratedCardEntity data;

	public void setData(IntegratedCardEntity data) {
		this.data = data;
	}

	public IntegratedCardEntity getData() {
		return data;
	}

	@Override
	public String toString() {
		// Prints data first, then nests the parent's toString text inside the same brackets.
		return "IntegratedCardResponse [data=" + data + ", toString()=" + super.toString() + "]";
	}
	
}
