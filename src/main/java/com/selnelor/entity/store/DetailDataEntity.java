/*
 * Carries a title and value string pair across Android components as a Parcelable. The Parcel
 * constructor reads title then value, matching the order in which writeToParcel writes them.
 */
package com.selnelor.entity.store;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailDataEntity implements Parcelable {

	private String title;
	private String value;

	/**
	 * Leaves both fields null, and no setter is declared for either.
	 */
	public DetailDataEntity() {
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	protected DetailDataEntity(Parcel in) {
		this.title = in.readString();
		this.value = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.value);
	}

	public static final Parcelable.Creator<DetailDataEntity> CREATOR = new Parcelable.Creator<DetailDataEntity>() {
		@Override
		public DetailDataEntity createFromParcel(Parcel in) {
			return new DetailDataEntity(in);
		}

		@Override
		public DetailDataEntity[] newArray(int size) {
			return new DetailDataEntity[size];
		}
	};
}
