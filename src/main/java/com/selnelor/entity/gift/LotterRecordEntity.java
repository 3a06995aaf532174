/*
 * Parcelable lottery record with gift name, gift logo URL, store name, lottery time and an int
 * status, read through getters only.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class LotterRecordEntity implements Parcelable {

	private String giftName;
	private String giftLogoUrl;
	private String storeName;
	private String lotteryTime;
	private int status;

	public LotterRecordEntity() {
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftLogoUrl() {
		return giftLogoUrl;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getLotteryTime() {
		return lotteryTime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Reads four strings and then the int status, in the same order as writeToParcel; adding a
	 * field means changing both methods together.
	 */
	protected LotterRecordEntity(Parcel in) {
		this.giftName = in.readString();
		this.giftLogoUrl = in.readString();
		this.storeName = in.readString();
		this.lotteryTime = in.readString();
		this.status = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.giftName);
		dest.writeString(this.giftLogoUrl);
		dest.writeString(this.storeName);
		dest.writeString(this.lotteryTime);
		dest.writeInt(this.status);
	}

	/**
	 * Android looks up this static field by name to rebuild instances, so it has to stay public
	 * static final and be named CREATOR.
	 */
	public static final Parcelable.Creator<LotterRecordEntity> CREATOR = new Parcelable.Creator<LotterRecordEntity>() {
		@Override
		public LotterRecordEntity createFromParcel(Parcel in) {
			return new LotterRecordEntity(in);
		}

		@Override
		public LotterRecordEntity[] newArray(int size) {
			return new LotterRecordEntity[size];
		}
	};
}
