/*
 * Submits a review for a store: a review id, the store id, a review type and a list of review
 * entries.
 */
package com.selnelor.entity.review;

import android.content.Context;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class ReviewRequest extends Request {

	private long reviewId;
	private long storeId;
	/**
	 * reviewType and reviews are references and stay null until set. setReviews keeps the caller's
	 * list itself rather than a copy.
	 */
	private EReviewType reviewType;
	private ArrayList<ReviewEntity> reviews;

	public ReviewRequest(Context context) {
		super(context);
	}

	public void setReviewId(long reviewId) {
		this.reviewId = reviewId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public void setReviewType(EReviewType reviewType) {
		this.reviewType = reviewType;
	}

	public void setReviews(ArrayList<ReviewEntity> reviews) {
		this.reviews = reviews;
	}

	@Override
	public String toString() {
		return "ReviewRequest [reviewId=" + reviewId + ", storeId=" + storeId + ", reviewType=" + reviewType + ", reviews=" + reviews + ", toString()=" + super.toString() + "]";
	}
}
