/*
 * Parcelable line of a gift exchange with gift name, single score, number and logo URL, read
 * through getters only.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftExchangeEntity implements Parcelable {

	private String giftName;
	private int singleScore;
	private int number;
	private String giftLogoUrl;

	public GiftExchangeEntity() {
	}

	public String getGiftName() {
		return giftName;
	}

	public int getSingleScore() {
		return singleScore;
	}

	public int getNumber() {
		return number;
	}

	public String getGiftLogoUrl() {
		return giftLogoUrl;
	}

	/**
	 * Reads a string, two ints and a string, as writeToParcel writes them. Because singleScore and
	 * number are both ints, swapping their order would raise no error but would silently exchange
	 * their values.
	 */
	protected GiftExchangeEntity(Parcel in) {
		this.giftName = in.readString();
		this.singleScore = in.readInt();
		this.number = in.readInt();
		this.giftLogoUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.giftName);
		dest.writeInt(this.singleScore);
		dest.writeInt(this.number);
		dest.writeString(this.giftLogoUrl);
	}

	public static final Parcelable.Creator<GiftExchangeEntity> CREATOR = new Parcelable.Creator<GiftExchangeEntity>() {
		@Override
		public GiftExchangeEntity createFromParcel(Parcel in) {
			return new GiftExchangeEntity(in);
		}

		@Override
		public GiftExchangeEntity[] newArray(int size) {
			return new GiftExchangeEntity[size];
		}
	};
}
