/*
 * Two-value status enum; SURE has ordinal 0 and CANCEL ordinal 1.
 */
package com.selnelor.entity.gift;

/**
 * 状态：确认、取消
 */
public enum EStatus {

	SURE, CANCEL;
	
}
