/*
 * Wraps one link URL so it can be handed between Android components as a Parcelable; the Parcel
 * constructor, writeToParcel and CREATOR all deal with that single string.
 */
package com.selnelor.entity.advert;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkEntity implements Parcelable {

	/**
	 * There is no setter, so within this class the field is assigned only by the Parcel
	 * constructor.
	 */
	private String linkUrl;

	public LinkEntity() {
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	protected LinkEntity(Parcel in) {
		this.linkUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.linkUrl);
	}

	public static final Parcelable.Creator<LinkEntity> CREATOR = new Parcelable.Creator<LinkEntity>() {
		@Override
		public LinkEntity createFromParcel(Parcel in) {
			return new LinkEntity(in);
		}

		@Override
		public LinkEntity[] newArray(int size) {
			return new LinkEntity[size];
		}
	};
}
