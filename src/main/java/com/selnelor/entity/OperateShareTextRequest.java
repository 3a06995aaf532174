/*
 * A Request carrying a content string and a long tempId, made Parcelable so it can be written to
 * and rebuilt from a Parcel. writeToParcel and the Parcel constructor must mirror each other, and
 * CREATOR is the entry point the platform uses to rebuild an instance.
 */
package com.selnelor.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

public class OperateShareTextRequest extends Request implements Parcelable {

    long tempId;
    String content;


    /**
     * Leaves tempId at 0; the tempId-only constructor likewise leaves content null.
     */
    public OperateShareTextRequest(Context context, String content) {
        super(context);
        this.content = content;
    }

    public OperateShareTextRequest(Context context, long tempId) {
        super(context);
        this.tempId = tempId;
    }

    public OperateShareTextRequest(Context context, String content, long tempId) {
        super(context);
        this.content = content;
        this.tempId = tempId;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "OperateShareTextRequest{" +
                "tempId=" + tempId +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then tempId, then content, and the Parcel constructor reads in
        // this same order. A change to one side must be made on the other too, or values will be
        // read from the wrong positions.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.tempId);
        dest.writeString(this.content);
    }

    protected OperateShareTextRequest(Parcel in) {
        super(in);
        this.tempId = in.readLong();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OperateShareTextRequest> CREATOR = new Creator<OperateShareTextRequest>() {
        @Override
        public OperateShareTextRequest createFromParcel(Parcel source) {
            return new OperateShareTextRequest(source);
        }

        @Override
        public OperateShareTextRequest[] newArray(int size) {
            return new OperateShareTextRequest[size];
        }
    };
}
