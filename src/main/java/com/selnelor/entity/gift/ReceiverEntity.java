/*
 * Holds a gift receiver's name, mobile number and address parts, and lets Android carry it inside
 * a Parcel. writeToParcel writes the six strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiverEntity implements Parcelable {

	private String mobile;
	private String receiver;
	private String area;
	private String province;
	private String city;
	private String detailAddress;

	public ReceiverEntity() {
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	/**
	 * Fields are read by position, so this order must match writeToParcel exactly. A new field
	 * must go in at the same place in both methods, or every later field lands in the wrong slot.
	 */
	protected ReceiverEntity(Parcel in) {
		this.mobile = in.readString();
		this.receiver = in.readString();
		this.area = in.readString();
		this.province = in.readString();
		this.city = in.readString();
		this.detailAddress = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mobile);
		dest.writeString(this.receiver);
		dest.writeString(this.area);
		dest.writeString(this.province);
		dest.writeString(this.city);
		dest.writeString(this.detailAddress);
	}

	/**
	 * Parcelable requires this static field: Android finds it by name to rebuild single instances
	 * and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ReceiverEntity> CREATOR = new Parcelable.Creator<ReceiverEntity>() {
		@Override
		public ReceiverEntity createFromParcel(Parcel in) {
			return new ReceiverEntity(in);
		}

		@Override
		public ReceiverEntity[] newArray(int size) {
			return new ReceiverEntity[size];
		}
	};
}
