/*
 * Result whose payload is a list of technician entities, null until setData is called; it has no
 * toString of its own.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.store.TechnicianEntity;

import java.util.List;

public class TechnicianResponse extends Result {
	
	private List<TechnicianEntity> data;

	public List<TechnicianEntity> getData() {
		return data;
	}

	public void setData(List<TechnicianEntity> data) {
		this.data = data;
	}
	
	
}
