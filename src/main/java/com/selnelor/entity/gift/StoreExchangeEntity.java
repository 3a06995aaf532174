/*
 * Groups the gifts exchanged at one store with that store's name, logo URL and id, and makes the
 * group parcelable. writeToParcel writes gifts, name, logo URL and id in that order. CREATOR reads
 * them back in the same order into a new instance through the setters. Any field added later must
 * be placed at the same position in both methods.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StoreExchangeEntity implements Parcelable {
	
	private ArrayList<GiftExchangeEntity> gifts;
	private String storeName;
	private String storeLogoUrl;
	private String storeId;
	
	
	public ArrayList<GiftExchangeEntity> getGifts() {
		return gifts;
	}

	public void setGifts(ArrayList<GiftExchangeEntity> gifts) {
		this.gifts = gifts;
	}

	public String getStoreName() {
		return storeName;
	}
	
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	
	public String getStoreLogoUrl() {
		return storeLogoUrl;
	}

	public void setStoreLogoUrl(String storeLogoUrl) {
		this.storeLogoUrl = storeLogoUrl;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList writes each element with writeValue, so every gift entry must be a type Parcel
		// can write, such as a Parcelable. A null list reads back as null.
		dest.writeList(gifts);
		dest.writeString(storeName);
		dest.writeString(storeLogoUrl);
		dest.writeString(storeId);
	}

	public static final Parcelable.Creator<StoreExchangeEntity> CREATOR = new Parcelable.Creator<StoreExchangeEntity>() {

		@Override
		public StoreExchangeEntity[] newArray(int size) {
			return new StoreExchangeEntity[size];
		}

		@Override
		public StoreExchangeEntity createFromParcel(Parcel in) {
			StoreExchangeEntity info = new StoreExchangeEntity();
			// The GiftExchangeEntity class loader lets readArrayList rebuild the entries;
			// reordering the writes above would misread every field after this one.
			info.setGifts(in.readArrayList(GiftExchangeEntity.class.getClassLoader()));
			info.setStoreName(in.readString());
			info.setStoreLogoUrl(in.readString());
			info.setStoreId(in.readString());
			return info;
		}
	};

	@Override
	public String toString() {
		return "StoreExchangeEntity [gifts=" + gifts + ", storeName="
				+ storeName + ", storeLogoUrl=" + storeLogoUrl + ", storeId="
				+ storeId + "]";
	}

	
	
}
