/*
 * Holds the header key under which a UUID is sent; the field is public and non-final.
 */
package com.selnelor.network;

public class WMHttpHeader {
	/**
	 * UUID.
	 */
	public static String KEY_UUID = "wmhheader";
}
