/*
 * Parcelable pair of a gift id and an exchange count, used as an element of ExchangeEntity's gift
 * list.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeGiftEntity implements Parcelable {

	/**
	 * 礼品id
	 */
	private long giftId;
	/**
	 * 兑换数量
	 */
	private int number;

	/**
	 * There is no no-argument constructor, so any instance not rebuilt from a Parcel must be given
	 * both values here.
	 */
	public ExchangeGiftEntity(long giftId, int number) {
		this.giftId = giftId;
		this.number = number;
	}

	/**
	 * Reads the long and then the int, as writeToParcel writes them; swapping them would misread
	 * both.
	 */
	protected ExchangeGiftEntity(Parcel in) {
		this.giftId = in.readLong();
		this.number = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.giftId);
		dest.writeInt(this.number);
	}

	public static final Parcelable.Creator<ExchangeGiftEntity> CREATOR = new Parcelable.Creator<ExchangeGiftEntity>() {
		@Override
		public ExchangeGiftEntity createFromParcel(Parcel in) {
			return new ExchangeGiftEntity(in);
		}

		@Override
		public ExchangeGiftEntity[] newArray(int size) {
			return new ExchangeGiftEntity[size];
		}
	};
}
