/*
 * Profile of a technician: name, id, sex, logo URL, level, post and good-comment count, carried in
 * Parcels. Sex, post and goodCommentTimes have no setters, so in this class they are set only from
 * a Parcel.
 */
package com.selnelor.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class TechnicianEntity implements Parcelable {

	private String name;
	private long id;
	private String sex;
	private String logoUrl;
	private String level;
	private String post;
	/**
	 * Kept as a string, not a number, both in the object and in the Parcel.
	 */
	private String goodCommentTimes;

	public TechnicianEntity() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getSex() {
		return sex;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPost() {
		return post;
	}

	public String getGoodCommentTimes() {
		return goodCommentTimes;
	}

	/**
	 * Seven reads in writeToParcel's order: a string, a long, then five strings. Changing one side
	 * alone breaks the round trip.
	 */
	protected TechnicianEntity(Parcel in) {
		this.name = in.readString();
		this.id = in.readLong();
		this.sex = in.readString();
		this.logoUrl = in.readString();
		this.level = in.readString();
		this.post = in.readString();
		this.goodCommentTimes = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeLong(this.id);
		dest.writeString(this.sex);
		dest.writeString(this.logoUrl);
		dest.writeString(this.level);
		dest.writeString(this.post);
		dest.writeString(this.goodCommentTimes);
	}

	public static final Parcelable.Creator<TechnicianEntity> CREATOR = new Parcelable.Creator<TechnicianEntity>() {
		@Override
		public TechnicianEntity createFromParcel(Parcel in) {
			return new TechnicianEntity(in);
		}

		@Override
		public TechnicianEntity[] newArray(int size) {
			return new TechnicianEntity[size];
		}
	};
}
