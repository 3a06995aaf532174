package com.selnelor;

/**
 * SQL Exception
 */
public class WMHSqlException extends RuntimeException {

	/**
	 * the generated Serial ID
	 */
	private static final long serialVersionUID = -1950398027544472798L;

	/**
	 * construct method
	 * @param msg the SQL exception information
	 */
	public WMHSqlException(String msg) {
		// Unchecked, so SQL failures propagate without throws clauses on callers.
		super(msg);
	}
}
