/*
 * Result subclass whose data field carries a list of ReviewRecordResponse items; the field stays
 * null until setData is called.
 */
package com.selnelor.entity;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.review.ReviewRecordResponse;

import java.util.ArrayList;

/**
 * 历史评价列表请求的返回数据结构体。
 */

public class EvaluateListResponse extends Result {

	private ArrayList<ReviewRecordResponse> data;

	public ArrayList<ReviewRecordResponse> getData() {
		return data;
	}

	public void setData(ArrayList<ReviewRecordResponse> data) {
		this.data = data;
	}

}
