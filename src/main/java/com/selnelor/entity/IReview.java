/*
 * Extends the review-package IReview with a primary-key id and a name.
 */
package com.selnelor.entity;

public interface IReview extends com.selnelor.entity.review.IReview {

	/**
	 * 获取主键Id
	 * 
	 * @return
	 */
	long getId();

	String getName();
}
