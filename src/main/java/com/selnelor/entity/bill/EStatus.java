/*
 * Two-value status, SURE or CANCEL; their declaration order fixes their ordinal values.
 */
package com.selnelor.entity.bill;

public enum EStatus{
	SURE,
	CANCEL
}
