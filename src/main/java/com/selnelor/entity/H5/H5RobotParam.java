/*
 * Parcelable carrier of store name, robot name, price, robot type and store id.
 */
package com.selnelor.entity.H5;

import android.os.Parcel;
import android.os.Parcelable;

public class H5RobotParam implements Parcelable {

	private String storeName;
	private String robotName;
	private double price;
	private int robotType;
	private String storeId;

	public H5RobotParam() {
	}

	public String getStoreName() {
		return storeName;
	}

	public String getRobotName() {
		return robotName;
	}

	public double getPrice() {
		return price;
	}

	public int getRobotType() {
		return robotType;
	}

	public String getStoreId() {
		return storeId;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: string, string, double, int, string;
	 * changing one side alone shifts every later value into the wrong field.
	 */
	protected H5RobotParam(Parcel in) {
		this.storeName = in.readString();
		this.robotName = in.readString();
		this.price = in.readDouble();
		this.robotType = in.readInt();
		this.storeId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.storeName);
		dest.writeString(this.robotName);
		dest.writeDouble(this.price);
		dest.writeInt(this.robotType);
		dest.writeString(this.storeId);
	}

	/**
	 * Android looks up this static field by name to rebuild instances; newArray returns an array
	 * of nulls of the requested size.
	 */
	public static final Parcelable.Creator<H5RobotParam> CREATOR = new Parcelable.Creator<H5RobotParam>() {
		@Override
		public H5RobotParam createFromParcel(Parcel in) {
			return new H5RobotParam(in);
		}

		@Override
		public H5RobotParam[] newArray(int size) {
			return new H5RobotParam[size];
		}
	};
}
