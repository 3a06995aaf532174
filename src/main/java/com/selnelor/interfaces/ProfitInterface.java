/*
 * Single-method callback that hands an implementer one int value.
 */
package com.selnelor.interfaces;

public interface ProfitInterface {

	void PersonNumber(int number);
}
