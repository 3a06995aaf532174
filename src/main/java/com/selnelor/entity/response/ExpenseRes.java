/*
 * Declares a Result subtype that adds no fields or methods of its own.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.base.Result;

public class ExpenseRes extends Result {

}
