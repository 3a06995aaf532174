/*
 * Result whose payload is one member card entity, which stays null until setData runs.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.MemberCardEntity;
import com.selnelor.entity.base.Result;

public class MemberCardRes extends Result{
	
	private MemberCardEntity data;

	public void setData(MemberCardEntity data) {
		this.data = data;
	}

	public MemberCardEntity getData() {
		return data;
	}

	/**
	 * Prints data first, then the base Result string, under this class's own name.
	 */
	@Override
	public String toString() {
		return "MemberCardRes [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

}
