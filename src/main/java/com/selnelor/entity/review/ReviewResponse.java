/*
 * Result subclass with no members of its own; it adds only a distinct type over Result.
 */
package com.selnelor.entity.review;

import com.selnelor.entity.base.Result;

public class ReviewResponse extends Result {
}
