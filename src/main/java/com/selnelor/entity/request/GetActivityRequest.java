/*
 * Paging request that adds start and fetch to Request and can travel through a Parcel.
 * writeToParcel writes Request's data, then start, then fetch. The protected Parcel constructor,
 * used by CREATOR, reads super(in) first and then the two ints in the same order.
 */
package com.selnelor.entity.request;

import android.content.Context;
import android.os.Parcel;

import com.selnelor.entity.base.Request;

public class GetActivityRequest extends Request {
    private int start;
    private int fetch;

    /**
     * Rebuilds instances through the protected Parcel constructor, so that constructor and
     * writeToParcel must stay in step.
     */
    public static final Creator<GetActivityRequest> CREATOR = new Creator<GetActivityRequest>() {

        @Override
        public GetActivityRequest createFromParcel(Parcel source) {
            return new GetActivityRequest(source);
        }

        @Override
        public GetActivityRequest[] newArray(int size) {
            return new GetActivityRequest[size];
        }
    };

    public GetActivityRequest(Context context) {
        super(context);
    }

    /**
     * @return the start
     */
    public int getStart() {
        return start;
    }

    /**
     * @param fetch the fetch to set
     */
    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    /**
     * @return the fetch
     */
    public int getFetch() {
        return fetch;
    }

    /**
     * @param start the start to set
     */
    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first because the Parcel constructor starts with super(in). Reordering
        // start and fetch on only one side would swap their values.
        super.writeToParcel(dest, flags);
        dest.writeInt(start);
        dest.writeInt(fetch);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected GetActivityRequest(Parcel in) {
        super(in);
        // Reads start then fetch, matching the order of the writeInt calls in writeToParcel.
        start = in.readInt();
        fetch = in.readInt();
    }
}
