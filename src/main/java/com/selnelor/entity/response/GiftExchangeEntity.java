/*
 * Parcelable record of one gift exchange: a time as a long, plus a gift name and an order number
 * as strings. writeToParcel flattens the three fields, and CREATOR rebuilds an instance through
 * the protected Parcel constructor, which must read them back in the same order. The public
 * no-argument constructor leaves the time at 0 and both strings null.
 */
package com.selnelor.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftExchangeEntity implements Parcelable {
    private long giftTime;
    private String giftName;
    private String giftOrderNumber;

    public String getGiftOrderNumber() {
        return giftOrderNumber;
    }

    public void setGiftOrderNumber(String giftOrderNumber) {
        this.giftOrderNumber = giftOrderNumber;
    }

    public long getGiftTime() {
        return giftTime;
    }

    public void setGiftTime(long giftTime) {
        this.giftTime = giftTime;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public GiftExchangeEntity(){}

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (long, then name, then order number) is the wire format. Reordering these
     * lines without changing the Parcel constructor would make reads shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(giftTime);
        out.writeString(giftName);
        out.writeString(giftOrderNumber);
    }

    /**
     * Android finds this by the exact name CREATOR, and it must stay public static final for
     * unparcelling to work.
     */
    public static final Parcelable.Creator<GiftExchangeEntity> CREATOR
            = new Parcelable.Creator<GiftExchangeEntity>() {
        @Override
        public GiftExchangeEntity createFromParcel(Parcel in) {
            return new GiftExchangeEntity(in);
        }

        @Override
        public GiftExchangeEntity[] newArray(int size) {
            return new GiftExchangeEntity[size];
        }
    };

    /**
     * Reads in the same sequence writeToParcel wrote. readString can yield null here, matching a
     * null written out.
     */
    protected GiftExchangeEntity(Parcel in) {
        giftTime = in.readLong();
        giftName = in.readString();
        giftOrderNumber = in.readString();
    }
}
