/*
 * Result whose payload is a single project entity, which stays null until setData is called.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.store.ProjectEntity;

public class TreatmentCardRes extends Result{
	
	private ProjectEntity data;

	public void setData(ProjectEntity data) {
		this.data = data;
	}

	public ProjectEntity getData() {
		return data;
	}

	/**
	 * Prints the data under the TreatmentCardRes label, then nests the base Result string.
	 */
	@Override
	public String toString() {
		return "TreatmentCardRes [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
