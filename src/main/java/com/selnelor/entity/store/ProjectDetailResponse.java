/*
 * Result whose payload is one ProjectDetailEntity, pairing the canOrder flag with its detail list.
 */
package com.selnelor.entity.store;

import com.selnelor.entity.base.Result;

public class ProjectDetailResponse extends Result {
	private ProjectDetailEntity data;

	public ProjectDetailEntity getData() {
		return data;
	}

	public void setData(ProjectDetailEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ProjectDetailResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
}
