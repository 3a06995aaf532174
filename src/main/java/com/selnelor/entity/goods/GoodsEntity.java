/*
 * Models a goods item with its order details and a list of accepted payment types, and parcels
 * them as one object. writeToParcel writes the scalars and strings directly and nests OrderInfo
 * through its own Parcelable code. It writes payTypes as a typed list, which the Parcel
 * constructor rebuilds with PayInfoEntity.CREATOR.
 */
package com.selnelor.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PayInfoEntity;

import java.util.ArrayList;

public class GoodsEntity implements Parcelable {

	private long id;
	private String logoUrl;
	private String name;
	private OrderInfo orderInfo;
	private int type;
	private String storeName;
	private ArrayList<PayInfoEntity> payTypes;

	public GoodsEntity() {
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public ArrayList<PayInfoEntity> getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(ArrayList<PayInfoEntity> payTypes) {
		this.payTypes = payTypes;
	}

	protected GoodsEntity(Parcel in) {
		this.id = in.readLong();
		this.logoUrl = in.readString();
		this.name = in.readString();
		// OrderInfo's class loader is passed so that the nested Parcelable class can be resolved
		// on read. If writeParcelable wrote a null orderInfo, this read returns null.
		this.orderInfo = in.readParcelable(OrderInfo.class.getClassLoader());
		this.type = in.readInt();
		this.storeName = in.readString();
		// Builds a new ArrayList from the typed list. writeTypedList on a null list writes a
		// marker that makes this return null, so payTypes can still be null after a round trip.
		this.payTypes = in.createTypedArrayList(PayInfoEntity.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.logoUrl);
		dest.writeString(this.name);
		dest.writeParcelable(this.orderInfo, flags);
		dest.writeInt(this.type);
		dest.writeString(this.storeName);
		dest.writeTypedList(this.payTypes);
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
