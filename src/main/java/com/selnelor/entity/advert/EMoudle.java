/*
 * Two-value enum, NONE and ORDER, with no fields or behaviour.
 */
package com.selnelor.entity.advert;

public enum EMoudle {
	NONE,
	ORDER
}
