/*
 * Request that carries the id of a launch advert already in the cache, built from a Context that
 * goes to the Request base.
 */
package com.selnelor.entity.advert;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class LoadAdverRequest extends Request {

	/**
	 * 已缓存的启动广告id
	 */
	private Long id;

	/**
	 * id is a boxed Long, so null is accepted, and toString then prints "id=null".
	 */
	public LoadAdverRequest(Context context, Long id) {
		super(context);
		this.id = id;
	}

	@Override
	public String toString() {
		return "LoadAdverRequest [id=" + id + ", toString()=" + super.toString() + "]";
	}
}
