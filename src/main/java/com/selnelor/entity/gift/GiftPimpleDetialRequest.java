/*
 * Builds the request for one gift's detail from a gift id (beanid), a store id and the phone
 * number held by PrefManager. The public constructor reads the phone only once, when the request
 * is made, so a phone stored later is not picked up. The request is Parcelable, writing beanid,
 * phone and storeId in that order.
 */
package com.selnelor.entity.gift;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.commonlib.utils.PrefManager;

public class GiftPimpleDetialRequest implements Parcelable {
    @Override
    public String toString() {
        return "GiftScoreDetialRequest{" +
                "beanid=" + beanid +
                ", phone='" + phone + '\'' +
                '}';
    }

    /**
     * The phone is read once, through PrefManager.getInstance on the application context instead
     * of on the passed context; setPhone can replace it afterwards.
     */
    public GiftPimpleDetialRequest(Context context,long storeId,int beanid) {
        this.beanid = beanid;
        this.storeId = storeId;
        setPhone(PrefManager.getInstance(context.getApplicationContext()).getPhone());
    }

    /*礼品id*/
    private int beanid;
    /*手机号*/
    private String phone;

    /*礼品id*/
    public int getBeanid() {
        return beanid;
    }

    public void setBeanid(int beanid) {
        this.beanid = beanid;
    }

    /*手机号*/
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    private long storeId  ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order beanid, phone, storeId must match the reads in the Parcel constructor below.
        dest.writeInt(this.beanid);
        dest.writeString(this.phone);
        dest.writeLong(this.storeId);
    }

    protected GiftPimpleDetialRequest(Parcel in) {
        this.beanid = in.readInt();
        this.phone = in.readString();
        this.storeId = in.readLong();
    }

    public static final Parcelable.Creator<GiftPimpleDetialRequest> CREATOR = new Parcelable.Creator<GiftPimpleDetialRequest>() {
        @Override
        public GiftPimpleDetialRequest createFromParcel(Parcel source) {
            return new GiftPimpleDetialRequest(source);
        }

        @Override
        public GiftPimpleDetialRequest[] newArray(int size) {
            return new GiftPimpleDetialRequest[size];
        }
    };
}
