/*
 * Bundles the reviews a user submits for a store: the review id, the store id, a review type and a
 * list of ReviewEntity items, on top of the Request base. It travels as a Parcel. writeToParcel
 * writes it and the protected constructor rebuilds it, both in the same order and both after the
 * base class's own data.
 */
package com.selnelor.entity.comment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class ReviewRequest extends Request {
    /**
     * 评价ID
     */
    private long reviewId;
    /**
     * 门店ID
     */
    private long storeId;
    /**
     * 评价类型
     */
    private EReviewType reviewType;
    /**
     * 评价内容
     */
    private ArrayList<ReviewEntity> reviews;

    public ReviewRequest() {
    }

    public ReviewRequest(Context context) {
        super(context);
    }

    public long getReviewId() {
        return reviewId;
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

    public EReviewType getReviewType() {
        return reviewType;
    }

    public void setReviewType(EReviewType reviewType) {
        this.reviewType = reviewType;
    }

    public ArrayList<ReviewEntity> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<ReviewEntity> reviews) {
        this.reviews = reviews;
    }

    @Override
    public String toString() {
        // Ends with the base class's toString output.
        return "ReviewRequest [reviewId=" + reviewId + ", storeId=" + storeId
                + ", reviewType=" + reviewType + ", reviews=" + reviews
                + ", toString()=" + super.toString() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.reviewId);
        dest.writeLong(this.storeId);
        // The enum is written as its ordinal, with -1 for null. Reading it back indexes
        // EReviewType.values(), so reordering that enum changes which type a parcel decodes to.
        dest.writeInt(this.reviewType == null ? -1 : this.reviewType.ordinal());
        // writeList also accepts a null list and writes its length as -1.
        dest.writeList(this.reviews);
    }

    protected ReviewRequest(Parcel in) {
        super(in);
        this.reviewId = in.readLong();
        this.storeId = in.readLong();
        int tmpReviewType = in.readInt();
        this.reviewType = tmpReviewType == -1 ? null : EReviewType.values()[tmpReviewType];
        // The list is created before readList fills it. A request parceled with null reviews
        // therefore comes back with an empty list, not null.
        this.reviews = new ArrayList<ReviewEntity>();
        in.readList(this.reviews, ReviewEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReviewRequest> CREATOR = new Parcelable.Creator<ReviewRequest>() {
        @Override
        public ReviewRequest createFromParcel(Parcel source) {
            return new ReviewRequest(source);
        }

        @Override
        public ReviewRequest[] newArray(int size) {
            return new ReviewRequest[size];
        }
    };
}
