/*
 * Result whose payload is one StoreProjectEntity holding agent and classic project lists.
 */
package com.selnelor.entity.store;

import com.selnelor.entity.base.Result;

public class ProjectResponse extends Result {
	private StoreProjectEntity data;

	public StoreProjectEntity getData() {
		return data;
	}

	public void setData(StoreProjectEntity data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ProjectResponse [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
}
