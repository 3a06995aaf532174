/*
 * Carries the paging query for a comment list and can cross component boundaries as a Parcel. The
 * context constructor sets the page size, the start offset and a review filter string. The
 * remaining fields keep their defaults unless a setter changes them. writeToParcel and the parcel
 * constructor must keep the same field order, with the Request base class written and read first.
 */
package com.selnelor.entity.comment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

@SuppressWarnings("ALL")
public class CommentListRequest extends Request {

    /**
     * The customer, id and nurse fields start at 0 and isReviewed starts as an empty string. fetch
     * and start have no default, so they stay null after the no-argument constructor.
     */
    private String consumeDate = "2017";
    private Integer customerId = 0;
    private Integer fetch;
    private Integer id = 0;
    private long nurseId = 0;
    private Integer start;

    public CommentListRequest() {
    }

    /**
     * Field initializers, including the isReviewed default declared below, run before this body.
     * The passed isReviewed therefore always replaces the empty string, even when it is null.
     */
    public CommentListRequest(Context context, Integer fetch, Integer start, String isReviewed) {
        super(context);
        this.fetch = fetch;
        this.start = start;
        this.isReviewed = isReviewed;

    }


    /**
     * Has no getter or setter, so it changes only through the context constructor or the parcel,
     * where it is written and read last.
     */
    private String isReviewed = "";

    public String getConsumeDate() {
        return consumeDate;
    }

    public void setConsumeDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getFetch() {
        return fetch;
    }

    public void setFetch(Integer fetch) {
        this.fetch = fetch;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getNurseId() {
        return nurseId;
    }

    public void setNurseId(long nurseId) {
        this.nurseId = nurseId;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.consumeDate);
        // writeValue tags each boxed Integer with its type, so a null customerId, fetch, id or
        // start comes back as null. The reader uses readValue to match.
        dest.writeValue(this.customerId);
        dest.writeValue(this.fetch);
        dest.writeValue(this.id);
        dest.writeLong(this.nurseId);
        dest.writeValue(this.start);
        dest.writeString(this.isReviewed);
    }

    /**
     * Reads back in the same order as writeToParcel: super, consumeDate, customerId, fetch, id,
     * nurseId, start, isReviewed. Any mismatch shifts every later value.
     */
    protected CommentListRequest(Parcel in) {
        super(in);
        this.consumeDate = in.readString();
        this.customerId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fetch = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nurseId = in.readLong();
        this.start = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isReviewed = in.readString();
    }

    @Override
    public String toString() {
        return "CommentListRequest{" +
                "consumeDate='" + consumeDate + '\'' +
                ", customerId=" + customerId +
                ", id=" + id +
                ", nurseId=" + nurseId +
                ", fetch=" + fetch +
                ", start=" + start +
                '}';
    }

    /**
     * Android rebuilds the request from a parcel through this creator, which hands off to the
     * protected parcel constructor.
     */
    public static final Parcelable.Creator<CommentListRequest> CREATOR = new Parcelable.Creator<CommentListRequest>() {
        @Override
        public CommentListRequest createFromParcel(Parcel source) {
            return new CommentListRequest(source);
        }

        @Override
        public CommentListRequest[] newArray(int size) {
            return new CommentListRequest[size];
        }
    };
}
