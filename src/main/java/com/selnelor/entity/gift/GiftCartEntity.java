/*
 * Holds one cart line for a gift: a selection flag, a quantity, the gift and the store stock it is
 * drawn from. It is parcelable so it can pass between Android components. writeToParcel and
 * readFromParcel must keep the same field order: selected as an int, then exchangeNumber, gift and
 * stock. compareTo orders cart lines by the text form of the stock id under an English collator.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.Locale;

public class GiftCartEntity implements Parcelable, Comparable<GiftCartEntity> {

	private boolean selected;
	private int exchangeNumber;
	private GiftEntity gift;
	private StoreStockEntity stock;

	public GiftCartEntity() {

	}

	public GiftCartEntity(boolean selected, int exchangeNumber, GiftEntity gift, StoreStockEntity stock) {
		this.selected = selected;
		this.exchangeNumber = exchangeNumber;
		this.gift = gift;
		this.stock = stock;
	}

	protected GiftCartEntity(Parcel in) {
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in) {
		// The boolean travels as an int; 1 reads back as true and any other value as false.
		this.selected = in.readInt() == 1 ? true : false;
		this.exchangeNumber = in.readInt();
		// The class loaders let the nested parcelables be rebuilt; a null written by
		// writeParcelable reads back here as null.
		this.gift = in.readParcelable(GiftEntity.class.getClassLoader());
		this.stock = in.readParcelable(StoreStockEntity.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(exchangeNumber);
		dest.writeParcelable(gift, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(stock, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Parcelable.Creator<GiftCartEntity> CREATOR = new Parcelable.Creator<GiftCartEntity>() {

		@Override
		public GiftCartEntity createFromParcel(Parcel in) {
			return new GiftCartEntity(in);
		}

		@Override
		public GiftCartEntity[] newArray(int size) {
			return new GiftCartEntity[size];
		}

	};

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

	public GiftEntity getGift() {
		return gift;
	}

	public void setGift(GiftEntity gift) {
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
		return "GiftCartEntity [exchangeNumber="
				+ exchangeNumber + ", gift=" + gift + ", stock=" + stock + "]";
	}

	@Override
	public int compareTo(GiftCartEntity another) {
		// Ids are compared as text, so an id of 10 sorts before 9. stock must be non-null on both
		// sides, or this throws NullPointerException.
		Collator cmp = Collator.getInstance(Locale.ENGLISH);
		return cmp.compare(String.valueOf(stock.getId()), String.valueOf(another.stock.getId()));
	}
}
