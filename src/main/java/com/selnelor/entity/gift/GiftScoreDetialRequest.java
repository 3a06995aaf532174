/*
 * Builds the request for one gift's detail from a store id, a gift id and the phone number that
 * PrefManager holds when the request is created. The object is Parcelable, writing storeId, giftId
 * and phone in that order, and the protected constructor reads them back in the same order.
 */
package com.selnelor.entity.gift;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.commonlib.utils.PrefManager;

public class GiftScoreDetialRequest implements Parcelable {

    public GiftScoreDetialRequest(Context context,long storeId,int giftid) {
        this.storeId = storeId;
        // giftId is stored as an int; getGiftId widens it to long, while setGiftId still takes an
        // int.
        giftId = giftid;
        // The phone is read once, through the application context, so a phone that PrefManager
        // stores later is not seen unless setPhone is called.
        setPhone(PrefManager.getInstance(context.getApplicationContext()).getPhone());
    }

    /*门店id*/
    private long storeId;
    public long getStoreId() {
        return storeId;
    }
    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }
    /*礼品id*/
    private int giftId;
    public long getGiftId() {
        return giftId;
    }
    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /*手机号*/
    private String phone;
    /*手机号*/
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order storeId, giftId, phone must match the reads in the Parcel constructor below.
        dest.writeLong(this.storeId);
        dest.writeInt(this.giftId);
        dest.writeString(this.phone);
    }

    protected GiftScoreDetialRequest(Parcel in) {
        this.storeId = in.readLong();
        this.giftId = in.readInt();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<GiftScoreDetialRequest> CREATOR = new Parcelable.Creator<GiftScoreDetialRequest>() {
        @Override
        public GiftScoreDetialRequest createFromParcel(Parcel source) {
            return new GiftScoreDetialRequest(source);
        }

        @Override
        public GiftScoreDetialRequest[] newArray(int size) {
            return new GiftScoreDetialRequest[size];
        }
    };
}
