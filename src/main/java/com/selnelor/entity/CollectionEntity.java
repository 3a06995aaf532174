/*
 * Stores a collected flag and a collected time, and implements Parcelable so both can be passed
 * through an Android Parcel and Comparable so sorted lists put the largest collectedTime first.
 * The ICollection text getters all return null here. Writing and reading must keep one order: the
 * flag as an int, then the time as a long.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectionEntity implements Parcelable, Comparable<CollectionEntity>, ICollection {
	private boolean isCollected = false;
	/**
	 * Boxed Long so compareTo can call Long.compareTo on it; it starts at 0, and the long getter
	 * and setter unbox and box it.
	 */
	private Long collectedTime = 0l;
	
	public CollectionEntity() {
		
	}
	/**
	 * Used by CREATOR to rebuild an instance; all field values come from readFromParcel, so it
	 * relies on the stream holding the int flag first.
	 */
	protected CollectionEntity(Parcel in) {
		super();
		readFromParcel(in);
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getBrief() {
		return null;
	}

	@Override
	public String getThumbUrl() {
		return null;
	}

	@Override
	public String getPublisher() {
		return null;
	}

	@Override
	public String getPublishTime() {
		return null;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public long getCollectedTime() {
		return collectedTime;
	}

	public void setCollectedTime(long collectedTime) {
		this.collectedTime = collectedTime;
	}

	public void readFromParcel(Parcel in) {
		// Reads 1 as true and any other int as false, matching the 1 or 0 that writeToParcel
		// writes.
		isCollected = in.readInt() == 1 ? true : false;
		collectedTime = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order, int then long, must stay in step with readFromParcel or the time would be
		// read from the flag's bytes.
		dest.writeInt(isCollected ? 1 : 0);
		dest.writeLong(collectedTime);
	}

	public static final Parcelable.Creator<CollectionEntity> CREATOR = new Parcelable.Creator<CollectionEntity>() {
		@Override
		public CollectionEntity createFromParcel(Parcel in) {
			return new CollectionEntity(in);
		}

		@Override
		public CollectionEntity[] newArray(int size) {
			return new CollectionEntity[size];
		}
	};

	/**
	 * Compares the other time against this one, reversing natural order: with this at 100 and
	 * another at 200, 200 compared to 100 is positive, so this sorts after, giving a descending
	 * sort.
	 */
	@Override
	public int compareTo(CollectionEntity another) {
		return another.collectedTime.compareTo(collectedTime);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CollectionBase [isCollected=");
		builder.append(isCollected);
		builder.append(", collectedTime=");
		builder.append(collectedTime);
		builder.append("]");
		return builder.toString();
	}

}
