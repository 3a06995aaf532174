/*
 * Read-only view of one item in a payment order: id, type, quantity, float total price, logo, name
 * and unit price as a string, parcelled in that field order. There are no setters, so here the
 * values come only from the Parcel constructor.
 */
package com.selnelor.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsEntity implements Parcelable {

	private long id;
	private int type;
	private int num;
	/**
	 * The total is a float while singlePrice is a string, and this class does no arithmetic
	 * between them.
	 */
	private float totalPrice;
	private String logoUrl;
	private String name;
	private String singlePrice;

	public GoodsEntity() {
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getNum() {
		return num;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	/**
	 * Reads a long, an int, an int, a float, then three strings. This sequence must stay identical
	 * to writeToParcel.
	 */
	protected GoodsEntity(Parcel in) {
		this.id = in.readLong();
		this.type = in.readInt();
		this.num = in.readInt();
		this.totalPrice = in.readFloat();
		this.logoUrl = in.readString();
		this.name = in.readString();
		this.singlePrice = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.type);
		dest.writeInt(this.num);
		dest.writeFloat(this.totalPrice);
		dest.writeString(this.logoUrl);
		dest.writeString(this.name);
		dest.writeString(this.singlePrice);
	}

	public static final Parcelable.Creator<GoodsEntity> CREATOR = new Parcelable.Creator<GoodsEntity>() {
		@Override
		public GoodsEntity createFromParcel(Parcel in) {
			return new GoodsEntity(in);
		}

		@Override
		public GoodsEntity[] newArray(int size) {
			return new GoodsEntity[size];
		}
	};
}
