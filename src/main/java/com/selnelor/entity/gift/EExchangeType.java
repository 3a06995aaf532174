/*
 * Exchange modes as an enum; ordinal() gives 0 for STORE_RECEIVE and 1 for POST.
 */
package com.selnelor.entity.gift;

/**
 * 兑换方式：自取兑换区域、邮政兑换区域
 */
public enum EExchangeType {

	STORE_RECEIVE, POST;
	
}
