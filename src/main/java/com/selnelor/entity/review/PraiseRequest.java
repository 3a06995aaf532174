package com.selnelor.entity.review;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class PraiseRequest extends Request {

	private long reviewId;
	private long storeId;
	private EReviewType reviewType;
	private boolean praise;

	public PraiseRequest(Context context) {
		super(context);
	}

	public void setReviewId(long reviewId) {
		this.reviewId = reviewId;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public void setReviewType(EReviewType reviewType) {
		this.reviewType = reviewType;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	@Override
	public String toString() {
		return "PraiseRequest [reviewId=" + reviewId + ", storeId=" + storeId + ", reviewType=" + reviewType + ", praise=" + praise + ", toString()=" + super.toString() + "]";
	}
}
