/*
 * Holds an order's float price, int id, code, order number and a price string. It is Parcelable,
 * so it can be nested inside other Parcelable objects such as the goods entity.
 */
package com.selnelor.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {

	private float price;
	private int id;
	private String code;
	private String orderNo;
	/**
	 * Set separately and never derived from the float price in this class, so the two can differ.
	 */
	private String priceString;

	public OrderInfo() {
	}

	/**
	 * Sets price, id and code only. orderNo and priceString stay null until their setters run.
	 */
	public OrderInfo(int id, String code, float price) {
		this.id = id;
		this.code = code;
		this.price = price;
	}

	public float getPrice() {
		return price;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPriceString() {
		return priceString;
	}

	public void setPriceString(String priceString) {
		this.priceString = priceString;
	}

	/**
	 * Reads a float, an int, then three strings, the same order writeToParcel writes them.
	 */
	protected OrderInfo(Parcel in) {
		this.price = in.readFloat();
		this.id = in.readInt();
		this.code = in.readString();
		this.orderNo = in.readString();
		this.priceString = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.price);
		dest.writeInt(this.id);
		dest.writeString(this.code);
		dest.writeString(this.orderNo);
		dest.writeString(this.priceString);
	}

	public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel in) {
			return new OrderInfo(in);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
