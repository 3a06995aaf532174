/*
 * Carries a pid, pType, storeId and storeName, and can travel through an Android Parcel.
 * writeToParcel writes the four fields in a fixed order, and the protected Parcel constructor,
 * called by CREATOR, reads them back in that same order.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailEntity implements Parcelable {
	private static final String TAG = "DetailEntity";
	private String pid;
	private String pType;
	private long storeId;
	private String storeName;

	/**
	 * The arguments take pType before pid, which is the reverse of the parcel order, so keep the
	 * two strings straight when calling it.
	 */
	public DetailEntity(String pType, String pid, long storeId, String storeName) {
		this.pType = pType;
		this.pid = pid;
		this.storeId = storeId;
		this.storeName = storeName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getpType() {
		return pType;
	}

	public void setpType(String pType) {
		this.pType = pType;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings and a long, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(pid);
		out.writeString(pType);
		out.writeLong(storeId);
		out.writeString(storeName);
	}

	public static final Parcelable.Creator<DetailEntity> CREATOR = new Parcelable.Creator<DetailEntity>() {
		@Override
		public DetailEntity createFromParcel(Parcel in) {
			return new DetailEntity(in);
		}

		@Override
		public DetailEntity[] newArray(int size) {
			return new DetailEntity[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them; the long must come third or later
	 * reads misalign.
	 */
	protected DetailEntity(Parcel in) {
		pid = in.readString();
		pType = in.readString();
		storeId = in.readLong();
		storeName = in.readString();
	}
}
