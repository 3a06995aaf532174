/*
 * Parcelable card model with image URLs, a validity time string, an intro and a list of
 * ProjectEntity items. The lists are written with writeStringList and writeTypedList and rebuilt
 * with the matching create methods, so the write order must match the Parcel constructor.
 */
package com.selnelor.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.store.ProjectEntity;

import java.util.List;

public class TimeLimitCardEntity implements Parcelable {

	private List<String> imageUrls;
	private String validTime;
	private String intro;
	private List<ProjectEntity> projects;

	public TimeLimitCardEntity() {
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public String getValidTime() {
		return validTime;
	}

	public String getIntro() {
		return intro;
	}

	public List<ProjectEntity> getProjects() {
		return projects;
	}

	/**
	 * ProjectEntity.CREATOR rebuilds each project. A list written as null comes back as null, not
	 * as an empty list.
	 */
	protected TimeLimitCardEntity(Parcel in) {
		this.imageUrls = in.createStringArrayList();
		this.validTime = in.readString();
		this.intro = in.readString();
		this.projects = in.createTypedArrayList(ProjectEntity.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(this.imageUrls);
		dest.writeString(this.validTime);
		dest.writeString(this.intro);
		dest.writeTypedList(this.projects);
	}

	public static final Parcelable.Creator<TimeLimitCardEntity> CREATOR = new Parcelable.Creator<TimeLimitCardEntity>() {
		@Override
		public TimeLimitCardEntity createFromParcel(Parcel in) {
			return new TimeLimitCardEntity(in);
		}

		@Override
		public TimeLimitCardEntity[] newArray(int size) {
			return new TimeLimitCardEntity[size];
		}
	};
}
