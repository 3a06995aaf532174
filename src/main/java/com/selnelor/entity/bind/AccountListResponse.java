/*
 * Response holder that adds a list of account entities, in data, to the fields inherited from
 * Result.
 */
package com.selnelor.entity.bind;

import com.selnelor.entity.base.Result;

import java.util.ArrayList;

/**
 * Title: com.selnelor.entity.bind.AccountListResponse
 * Description: 我的账户列表响应
 */
public class AccountListResponse extends Result{

	private ArrayList<AccountEntity> data;

	public ArrayList<AccountEntity> getData() {
		return data;
	}

	public void setData(ArrayList<AccountEntity> data) {
		this.data = data;
	}

}
