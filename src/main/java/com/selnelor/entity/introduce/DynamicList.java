/*
 * Holds one feed row: time, store name, profit and consumption, all kept as strings. The class has
 * getters only, so within it the fields are set only by the Parcel constructor.
 */
package com.selnelor.entity.introduce;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicList implements Parcelable {

	private String time;
	private String storename;
	private String profit;
	private String consumption;

	public DynamicList() {
	}

	public String getTime() {
		return time;
	}

	public String getStorename() {
		return storename;
	}

	public String getProfit() {
		return profit;
	}

	public String getConsumption() {
		return consumption;
	}

	/**
	 * Reads the four strings in the same order writeToParcel writes them. Reordering either side
	 * alone would swap values, for example profit and consumption.
	 */
	protected DynamicList(Parcel in) {
		this.time = in.readString();
		this.storename = in.readString();
		this.profit = in.readString();
		this.consumption = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.time);
		dest.writeString(this.storename);
		dest.writeString(this.profit);
		dest.writeString(this.consumption);
	}

	public static final Parcelable.Creator<DynamicList> CREATOR = new Parcelable.Creator<DynamicList>() {
		@Override
		public DynamicList createFromParcel(Parcel in) {
			return new DynamicList(in);
		}

		@Override
		public DynamicList[] newArray(int size) {
			return new DynamicList[size];
		}
	};
}
