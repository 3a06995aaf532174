/*
 * Launch advert data (link, image, display time, id, title and intro) that travels between
 * components as a Parcelable. Callers read it through getters only; the Parcel constructor fills
 * the fields, and the no-argument constructor leaves them at their defaults.
 */
package com.selnelor.entity.advert;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadAdvertEntity implements Parcelable {

	private String linkUrl;
	private String imageUrl;
	private String displayTime;
	private long id;
	private String title;
	private String intro;

	public LoadAdvertEntity() {
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: three strings, the long id fourth,
	 * then two strings. Moving id in one method but not the other shifts every later value.
	 */
	protected LoadAdvertEntity(Parcel in) {
		this.linkUrl = in.readString();
		this.imageUrl = in.readString();
		this.displayTime = in.readString();
		this.id = in.readLong();
		this.title = in.readString();
		this.intro = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.linkUrl);
		dest.writeString(this.imageUrl);
		dest.writeString(this.displayTime);
		dest.writeLong(this.id);
		dest.writeString(this.title);
		dest.writeString(this.intro);
	}

	public static final Parcelable.Creator<LoadAdvertEntity> CREATOR = new Parcelable.Creator<LoadAdvertEntity>() {
		@Override
		public LoadAdvertEntity createFromParcel(Parcel in) {
			return new LoadAdvertEntity(in);
		}

		@Override
		public LoadAdvertEntity[] newArray(int size) {
			return new LoadAdvertEntity[size];
		}
	};
}
