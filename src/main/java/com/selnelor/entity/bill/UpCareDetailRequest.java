/*
 * Carries a nurseId, a store id and a status string on top of the Request base class, which is
 * built from a Context. For parceling, writeToParcel lets the base write its part before appending
 * these three fields. The Parcel constructor calls super(in) before reading them back in the same
 * order, so base and subclass data stay aligned.
 */
package com.selnelor.entity.bill;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

/**
 * 护理单 项目、产品
 */
public class UpCareDetailRequest extends Request {
    private long nurseId;
    private int storeId;
    private String status;

    public UpCareDetailRequest(Context context) {
        super(context);
    }

    public long getNurseId() {
        return nurseId;
    }

    public void setNurseId(long nurseId) {
        this.nurseId = nurseId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must stay first, to match super(in) in the Parcel constructor; writing the
        // subclass fields before it would misalign every read.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.nurseId);
        dest.writeInt(this.storeId);
        dest.writeString(this.status);
    }

    protected UpCareDetailRequest(Parcel in) {
        super(in);
        this.nurseId = in.readLong();
        this.storeId = in.readInt();
        this.status = in.readString();
    }

    /**
     * Declaring CREATOR here makes unparceling rebuild an UpCareDetailRequest with its three extra
     * fields rather than the base type.
     */
    public static final Parcelable.Creator<UpCareDetailRequest> CREATOR = new Parcelable.Creator<UpCareDetailRequest>() {
        @Override
        public UpCareDetailRequest createFromParcel(Parcel source) {
            return new UpCareDetailRequest(source);
        }

        @Override
        public UpCareDetailRequest[] newArray(int size) {
            return new UpCareDetailRequest[size];
        }
    };

    /**
     * Prints only this class's three fields, not the base Request state.
     */
    @Override
    public String toString() {
        return "UpCareDetailRequest{" +
                "nurseId=" + nurseId +
                ", storeId=" + storeId +
                ", status='" + status + '\'' +
                '}';
    }
}
