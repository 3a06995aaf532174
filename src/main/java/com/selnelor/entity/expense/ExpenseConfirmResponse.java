/*
 * A plain Result subclass with no fields or methods of its own.
 */
package com.selnelor.entity.expense;

import com.selnelor.entity.base.Result;

public class ExpenseConfirmResponse extends Result {
}
