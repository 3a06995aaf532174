/*
 * Response holder that adds a list of activity entities, in the data field, to whatever Result
 * already carries.
 */
package com.selnelor.entity.activity;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

/**
 * Title: com.selnelor.entity.activity.ActivityListResponse
 * Description: 活动列表响应
 */
public class ActivityListResponse extends Result{

	private ArrayList<ActivityEntity> data;

	public ArrayList<ActivityEntity> getData() {
		return data;
	}

	public void setData(ArrayList<ActivityEntity> data) {
		this.data = data;
	}
	
}
