/*
 * Extends Result with a single long id that callers read through getId.
 */
package com.selnelor.entity.recommend;

import com.selnelor.entity.base.Result;

public class RecommendResponse extends Result {

	private long id;

	public long getId() {
		return id;
	}
}
