/*
 * Declares no members of its own, so everything it carries comes from Result.
 */
package com.selnelor.entity.gift;

import com.selnelor.entity.base.Result;

public class ComplainResponse extends Result {

}
