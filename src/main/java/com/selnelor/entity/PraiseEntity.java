/*
 * Carries two flags through a Parcel: whether an item is praised, and whether a praise request is
 * in flight. They are written as ints 1 or 0 in a fixed order and read back in the same order.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PraiseEntity implements Parcelable {
	
	private boolean isPraised = false;
	private boolean isRequesting = false;

	public PraiseEntity() {
	}

	protected PraiseEntity(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator<PraiseEntity> CREATOR = new Creator<PraiseEntity>() {
		@Override
		public PraiseEntity createFromParcel(Parcel in) {
			return new PraiseEntity(in);
		}

		@Override
		public PraiseEntity[] newArray(int size) {
			return new PraiseEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isRequesting() {
		return isRequesting;
	}

	public void setRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

	public boolean isPraised() {
		return isPraised;
	}

	public void setPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match readFromParcel: isPraised first, then isRequesting.
		dest.writeInt(isPraised ? 1 : 0);
		dest.writeInt(isRequesting ? 1 : 0);
	}
	
	public void readFromParcel(Parcel in) {
		// Only 1 reads as true; any other int, including 0, gives false.
		isPraised = (in.readInt() == 1);
        isRequesting = (in.readInt() == 1);
	}

	@Override
	public String toString() {
		return "PraiseEntity [isPraised=" + isPraised + ", isRequesting=" + isRequesting + "]";
	}
}
