/*
 * Builds a paged list request for one type id on top of Request, and can be carried in an Android
 * Parcel. The parent's parcel data comes first, then typeId, fetch and start, and the Parcel
 * constructor reads them back in that exact order, so adding a field means changing both methods
 * together.
 */
package com.selnelor.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

public class SendMessListRequest extends Request implements Parcelable {

    private long typeId;
    //默认显示多少条数据
    private int fetch;
    //从哪条数据开始返回
    private int start;

    public SendMessListRequest(Context context, long typeId, int start) {
        super(context);
        this.typeId = typeId;
        // Page size is fixed at 10 here rather than taken from the caller; with start 20, the
        // request covers ten items beginning at position 20, unless setFetch changes the size
        // later.
        this.fetch = 10;
        this.start = start;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.typeId);
        dest.writeInt(this.fetch);
        dest.writeInt(this.start);
    }

    protected SendMessListRequest(Parcel in) {
        super(in);
        this.typeId = in.readLong();
        this.fetch = in.readInt();
        this.start = in.readInt();
    }

    public static final Creator<SendMessListRequest> CREATOR = new Creator<SendMessListRequest>() {
        @Override
        public SendMessListRequest createFromParcel(Parcel source) {
            return new SendMessListRequest(source);
        }

        @Override
        public SendMessListRequest[] newArray(int size) {
            return new SendMessListRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
