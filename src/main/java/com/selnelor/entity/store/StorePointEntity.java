/*
 * Carries one points entry of reason, time and point strings as a Parcelable. The fields have
 * getters only and are filled by the Parcel constructor.
 */
package com.selnelor.entity.store;

import android.os.Parcel;
import android.os.Parcelable;

public class StorePointEntity implements Parcelable {

	private String reason;
	private String time;
	private String point;

	public StorePointEntity() {
	}

	public String getReason() {
		return reason;
	}

	public String getTime() {
		return time;
	}

	public String getPoint() {
		return point;
	}

	protected StorePointEntity(Parcel in) {
		// Reads reason, time and point in the same order writeToParcel writes them. The Parcel
		// holds no field names, so reordering one side swaps the values.
		this.reason = in.readString();
		this.time = in.readString();
		this.point = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.reason);
		dest.writeString(this.time);
		dest.writeString(this.point);
	}

	public static final Parcelable.Creator<StorePointEntity> CREATOR = new Parcelable.Creator<StorePointEntity>() {
		@Override
		public StorePointEntity createFromParcel(Parcel in) {
			return new StorePointEntity(in);
		}

		@Override
		public StorePointEntity[] newArray(int size) {
			return new StorePointEntity[size];
		}
	};
}
