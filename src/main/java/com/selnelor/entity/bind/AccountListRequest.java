/*
 * Request for the account list; it adds no fields and only runs the JsonBase no-argument
 * constructor.
 */
package com.selnelor.entity.bind;

import com.selnelor.entity.base.JsonBase;

/**
 * Title: com.selnelor.entity.bind.AccountListRequest
 * Description: 我的账户列表请求
 */
public class AccountListRequest extends JsonBase{

	public AccountListRequest() {
		super();
	}
	
}
