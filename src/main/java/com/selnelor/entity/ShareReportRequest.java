/*
 * Request reporting a share: an id plus the EShareType used, which can be rebuilt from a Parcel
 * through CREATOR. The Parcel holds the parent's fields, then the id as a long, then the share
 * type as its ordinal, and reading follows the same order.
 */
package com.selnelor.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

/**
 * 分享上报
 */
public class ShareReportRequest extends Request {

    public static final Parcelable.Creator<ShareReportRequest> CREATOR = new Parcelable.Creator<ShareReportRequest>() {
        @Override
        public ShareReportRequest createFromParcel(Parcel in) {
            return new ShareReportRequest(in);
        }

        @Override
        public ShareReportRequest[] newArray(int size) {
            return new ShareReportRequest[size];
        }
    };
    private long id;
    private EShareType shareType;

    public ShareReportRequest() {
    }

    public ShareReportRequest(Context context) {
        super(context);
    }

    protected ShareReportRequest(Parcel in) {
        readFromParcel(in);
    }

    public EShareType getShareType() {
        return shareType;
    }

    public void setShareType(EShareType shareType) {
        this.shareType = shareType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        setId(in.readLong());
        // The stored ordinal indexes EShareType.values(), so, for example, 2 gives QQ_QZONE; an
        // out-of-range number throws ArrayIndexOutOfBoundsException.
        setShareType(EShareType.values()[in.readInt()]);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, 1);
        dest.writeLong(id);
        // shareType must be set before parceling, since a null value throws NullPointerException
        // on ordinal().
        dest.writeInt(shareType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ShareReportRequest [id=" + id + ", shareType=" + shareType
                + ", toString()=" + super.toString() + "]";
    }
}
