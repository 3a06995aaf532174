/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.selnelor.utils;

public class WMHSqlException extends RuntimeException {
	private static final long serialVersionUID = -1950398027544472798L;

	public WMHSqlException(String detailMessage) {
		super(detailMessage);
	}
}
