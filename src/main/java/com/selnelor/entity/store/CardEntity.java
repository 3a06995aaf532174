/*
 * Holds a card's id, name, price, intro, logo URL and praise state, and flattens them into an
 * Android Parcel. Only requesting, praised and goodCommentTimes have setters. The Parcel
 * constructor and writeToParcel must keep the same field order, since the Parcel stores values
 * without names.
 */
package com.selnelor.entity.store;

import android.os.Parcel;
import android.os.Parcelable;

public class CardEntity implements Parcelable {

	private boolean requesting;
	private long id;
	private boolean praised;
	private int goodCommentTimes;
	private String logoUrl;
	private String name;
	/**
	 * price is a String, so it is shown and parcelled as given, with no numeric handling.
	 */
	private String price;
	private String intro;

	public CardEntity() {
	}

	public boolean isRequesting() {
		return requesting;
	}

	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}

	public long getId() {
		return id;
	}

	public boolean isPraised() {
		return praised;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}

	public int getGoodCommentTimes() {
		return goodCommentTimes;
	}

	public void setGoodCommentTimes(int goodCommentTimes) {
		this.goodCommentTimes = goodCommentTimes;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getIntro() {
		return intro;
	}

	protected CardEntity(Parcel in) {
		// Parcel booleans are stored as bytes: writeToParcel sends 1 for true and 0 for false, and
		// any nonzero byte reads back as true. For example, praised=true is written as 1 and read
		// back as true.
		this.requesting = in.readByte() != 0;
		this.id = in.readLong();
		this.praised = in.readByte() != 0;
		this.goodCommentTimes = in.readInt();
		this.logoUrl = in.readString();
		this.name = in.readString();
		this.price = in.readString();
		this.intro = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.requesting ? (byte) 1 : (byte) 0);
		dest.writeLong(this.id);
		dest.writeByte(this.praised ? (byte) 1 : (byte) 0);
		dest.writeInt(this.goodCommentTimes);
		dest.writeString(this.logoUrl);
		dest.writeString(this.name);
		dest.writeString(this.price);
		dest.writeString(this.intro);
	}

	public static final Parcelable.Creator<CardEntity> CREATOR = new Parcelable.Creator<CardEntity>() {
		@Override
		public CardEntity createFromParcel(Parcel in) {
			return new CardEntity(in);
		}

		@Override
		public CardEntity[] newArray(int size) {
			return new CardEntity[size];
		}
	};
}
