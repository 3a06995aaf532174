/*
 * Models one line of the gift exchange cart: the gift, the store stock it comes from, how many are
 * being exchanged and whether the line is ticked. compareTo orders lines by stock id. Parcel
 * reading lives in readFromParcel, which the Parcel constructor calls, so an existing instance can
 * also be refilled in place.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.Locale;

/**
 * 购物车条目类
 */
public class GiftScoreCartEntity implements Parcelable, Comparable<GiftScoreCartEntity> {

    // 条目是否选中
    private boolean selected;
    // 该礼品的总兑换数量
    private int exchangeNumber;
    /**
     * Declared as GiftScoreEntity; readFromParcel uses GiftEntity's class loader to rebuild it.
     */
    private GiftScoreEntity gift;
    private StoreStockEntity stock;

    public GiftScoreCartEntity() {
    }

    public GiftScoreCartEntity(boolean selected, int exchangeNumber, GiftScoreEntity gift, StoreStockEntity stock) {
        this.selected = selected;
        this.exchangeNumber = exchangeNumber;
        this.gift = gift;
        this.stock = stock;
    }
    /**
     * Retrieve an instance of the Parcelable from a Parcel.
     *
     * @param in Parcel
     */
    protected GiftScoreCartEntity(Parcel in) {
        // All reading is done by readFromParcel, so the constructor and an in-place refill read
        // the same field order.
        readFromParcel(in);
    }
    /**
     * Fill in the data from the Parcel.
     *
     * @param in Parcel
     */
    public void readFromParcel(Parcel in) {
        // writeToParcel stores selected as 1 or 0; any value other than 1 reads back as false.
        this.selected = (in.readInt() == 1 ? true : false);
        this.exchangeNumber = in.readInt();
        this.gift = in.readParcelable(GiftEntity.class.getClassLoader());
        this.stock = in.readParcelable(StoreStockEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.selected ? 1 : 0);
        dest.writeInt(this.exchangeNumber);
        // A fixed flag of 1 is passed to the nested writes instead of the caller's flags.
        dest.writeParcelable(this.gift, 1);
        dest.writeParcelable(this.stock, 1);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getExchangeNumber() {
        return exchangeNumber;
    }

    public void setExchangeNumber(int exchangeNumber) {
        this.exchangeNumber = exchangeNumber;
    }

    public GiftScoreEntity getGift() {
        return gift;
    }

    public void setGift(GiftScoreEntity gift) {
        this.gift = gift;
    }

    public StoreStockEntity getStock() {
        return stock;
    }

    public void setStock(StoreStockEntity stock) {
        this.stock = stock;
    }

    @Override
    public String toString() {
        return "GiftCartEntity [exchangeNumber=" + exchangeNumber + ", gift=" + gift + ", stock=" + stock + "]";
    }

    @Override
    public int compareTo(GiftScoreCartEntity another) {
        // Compares stock ids as strings with an English Collator, so the order is textual, not
        // numeric: id 10 sorts before id 9. Both lines must have a non-null stock.
        return Collator.getInstance(Locale.ENGLISH).compare(String.valueOf(this.stock.getId()), String.valueOf(another.stock.getId()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftScoreCartEntity> CREATOR = new Creator<GiftScoreCartEntity>() {
        @Override
        public GiftScoreCartEntity createFromParcel(Parcel source) {
            return new GiftScoreCartEntity(source);
        }

        @Override
        public GiftScoreCartEntity[] newArray(int size) {
            return new GiftScoreCartEntity[size];
        }
    };
}
