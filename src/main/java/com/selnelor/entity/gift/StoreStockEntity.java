/*
 * Describes one store's stock of an item: name, id, stock count and logo URL. It is Parcelable, so
 * it can travel in Intents or Bundles, and it writes a string, a long, an int and a string in that
 * order.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreStockEntity implements Parcelable {

	private String name;
	private long id;
	private int stockNumber;
	private String logoUrl;

	public StoreStockEntity() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(int stockNumber) {
		this.stockNumber = stockNumber;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * The typed reads must follow writeToParcel's sequence exactly. Calling readInt where a long
	 * was written would shift every value that comes after it.
	 */
	protected StoreStockEntity(Parcel in) {
		this.name = in.readString();
		this.id = in.readLong();
		this.stockNumber = in.readInt();
		this.logoUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeLong(this.id);
		dest.writeInt(this.stockNumber);
		dest.writeString(this.logoUrl);
	}

	public static final Parcelable.Creator<StoreStockEntity> CREATOR = new Parcelable.Creator<StoreStockEntity>() {
		@Override
		public StoreStockEntity createFromParcel(Parcel in) {
			return new StoreStockEntity(in);
		}

		@Override
		public StoreStockEntity[] newArray(int size) {
			return new StoreStockEntity[size];
		}
	};
}
