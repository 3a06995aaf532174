/*
 * Describes one discount: a type, a state, an info text and a name, and it is Parcelable. Only
 * state and info have setters, so within this class type and name come only from a Parcel.
 */
package com.selnelor.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountInfoEntity implements Parcelable {

	private int type;
	private int state;
	private String info;
	private String name;

	public DiscountInfoEntity() {
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads two ints and then two strings, matching the order in writeToParcel. Swapping type and
	 * state on one side only would silently exchange their values.
	 */
	protected DiscountInfoEntity(Parcel in) {
		this.type = in.readInt();
		this.state = in.readInt();
		this.info = in.readString();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.state);
		dest.writeString(this.info);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator<DiscountInfoEntity> CREATOR = new Parcelable.Creator<DiscountInfoEntity>() {
		@Override
		public DiscountInfoEntity createFromParcel(Parcel in) {
			return new DiscountInfoEntity(in);
		}

		@Override
		public DiscountInfoEntity[] newArray(int size) {
			return new DiscountInfoEntity[size];
		}
	};
}
