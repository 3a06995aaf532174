/*
 * Request subclass with no fields of its own; it only passes the Context to Request's constructor.
 */
package com.selnelor.entity.pay.test;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class WeiXinTestRequest extends Request {

	public WeiXinTestRequest(Context context) {
		super(context);
	}
	
}
