/*
 * Parcelable holder of an id and a list of ExchangeGiftEntity items, each a gift id with a count.
 * The list is written first with writeTypedList and read back with createTypedArrayList using
 * ExchangeGiftEntity.CREATOR; the id comes after it.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExchangeEntity implements Parcelable {

	private ArrayList<ExchangeGiftEntity> gifts;
	private long id;

	public ExchangeEntity() {
	}

	public ArrayList<ExchangeGiftEntity> getGifts() {
		return gifts;
	}

	/**
	 * Stores the given list itself, so later changes to that list show up here.
	 */
	public void setGifts(ArrayList<ExchangeGiftEntity> gifts) {
		this.gifts = gifts;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	protected ExchangeEntity(Parcel in) {
		this.gifts = in.createTypedArrayList(ExchangeGiftEntity.CREATOR);
		this.id = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.gifts);
		dest.writeLong(this.id);
	}

	public static final Parcelable.Creator<ExchangeEntity> CREATOR = new Parcelable.Creator<ExchangeEntity>() {
		@Override
		public ExchangeEntity createFromParcel(Parcel in) {
			return new ExchangeEntity(in);
		}

		@Override
		public ExchangeEntity[] newArray(int size) {
			return new ExchangeEntity[size];
		}
	};
}
