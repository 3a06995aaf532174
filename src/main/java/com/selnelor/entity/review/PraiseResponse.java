/*
 * Result subclass that adds no fields, so it carries only what Result itself holds.
 */
package com.selnelor.entity.review;

import com.selnelor.entity.base.Result;

public class PraiseResponse extends Result {
    
}
