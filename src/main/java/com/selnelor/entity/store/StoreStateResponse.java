/*
 * Result subclass that adds no fields of its own; callers use only the base Result.
 */
package com.selnelor.entity.store;

import com.selnelor.entity.base.Result;

/**
 * 商家状态查询返回值
 *
 */
public class StoreStateResponse extends Result {
	
	public StoreStateResponse() {
		super();
	}

}
