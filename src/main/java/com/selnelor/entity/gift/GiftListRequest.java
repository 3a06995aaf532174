/*
 * Asks for a page of gifts by start offset, fetch count and store id, on top of the base Request
 * fields. The Context constructors set a page size of 10, while the no-argument constructor leaves
 * fetch at 0. The object is parcelled after its superclass, in the order start, fetch, storeid.
 */
package com.selnelor.entity.gift;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

public class GiftListRequest extends Request{

    public GiftListRequest(Context context) {
        super(context);
        // Only the Context constructors preset the page size; the no-argument constructor leaves
        // fetch at 0 and the Parcel constructor takes whatever was written.
        this.fetch = 10;
    }

    public GiftListRequest() {
        super();
    }

    public GiftListRequest(Context context,long storeid) {
        super(context);
        this.fetch = 10;
        this.storeid = storeid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getFetch() {
        return fetch;
    }

    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    private int start;
    private int fetch;
    private long storeid;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order start, fetch, storeid must match the reads in the Parcel constructor below.
        dest.writeInt(this.start);
        dest.writeInt(this.fetch);
        dest.writeLong(this.storeid);
    }

    protected GiftListRequest(Parcel in) {
        super(in);
        this.start = in.readInt();
        this.fetch = in.readInt();
        this.storeid = in.readLong();    }

    public static final Parcelable.Creator<GiftListRequest> CREATOR = new Parcelable.Creator<GiftListRequest>() {
        @Override
        public GiftListRequest createFromParcel(Parcel source) {
            return new GiftListRequest(source);
        }

        @Override
        public GiftListRequest[] newArray(int size) {
            return new GiftListRequest[size];
        }
    };
}
