package com.selnelor.entity.base;

/**
 * Holds only compile-time string constants, which get inlined into callers.
 */
public class BaseColumns{
	
	/**
     * The unique ID for a row.
     */
    public static final String _ID = "_id";
    
    public static final String _COUNT = "_count";	
}
