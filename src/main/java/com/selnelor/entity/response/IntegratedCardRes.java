/*
 * Result whose payload is a single integrated card entity, null until setData is called.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.IntegratedCardEntity;
import com.selnelor.entity.base.Result;

public class IntegratedCardRes  extends Result{
	private IntegratedCardEntity data;

	public void setData(IntegratedCardEntity data) {
		this.data = data;
	}



	public IntegratedCardEntity getData() {
		return data;
	}

	/**
	 * The class name is the label here, followed by the data and the base Result's own text.
	 */
	@Override
	public String toString() {
		return "IntegratedCardRes [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
