/*
 * Result whose payload is one time-limit card entity, left null until setData stores it.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.TimeLimitCardEntity;
import com.selnelor.entity.base.Result;

public class TimeLimitCardRes extends Result{
	
	private TimeLimitCardEntity data;

	public void setData(TimeLimitCardEntity data) {
		this.data = data;
	}

	public TimeLimitCardEntity getData() {
		return data;
	}

	/**
	 * Uses the class name as the label, then the data and the base Result's text.
	 */
	@Override
	public String toString() {
		return "TimeLimitCardRes [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
