/*
 * Holds one recommendation record with contact, recommender, store, reply, status and time fields,
 * and lets Android pass it between components as a Parcelable. Plain getters and setters expose
 * every field. The protected Parcel constructor rebuilds an object from the exact sequence that
 * writeToParcel emits, and CREATOR is the hook the platform uses to call that constructor.
 */
package com.selnelor.entity.recommend;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendEntity implements Parcelable {

	private String contactName;
	private String contactPhone;
	private String contactPosition;
	/**
	 * createTime is a raw long with no unit conversion here, so it goes through the parcel
	 * unchanged.
	 */
	private long createTime;
	private long id;
	private String recommendName;
	private String recommendPhone;
	private String reply;
	/**
	 * status is an unchecked int: any value that is set, or read from a parcel, is kept as it is.
	 */
	private int status;
	private String storeAddress;
	private String storeName;

	public RecommendEntity() {
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactPosition() {
		return contactPosition;
	}

	public void setContactPosition(String contactPosition) {
		this.contactPosition = contactPosition;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRecommendName() {
		return recommendName;
	}

	public void setRecommendName(String recommendName) {
		this.recommendName = recommendName;
	}

	public String getRecommendPhone() {
		return recommendPhone;
	}

	public void setRecommendPhone(String recommendPhone) {
		this.recommendPhone = recommendPhone;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them. A Parcel carries no field
	 * names, so moving one read shifts every later value into the wrong field. Null strings
	 * written by writeString come back as null.
	 */
	protected RecommendEntity(Parcel in) {
		this.contactName = in.readString();
		this.contactPhone = in.readString();
		this.contactPosition = in.readString();
		this.createTime = in.readLong();
		this.id = in.readLong();
		this.recommendName = in.readString();
		this.recommendPhone = in.readString();
		this.reply = in.readString();
		this.status = in.readInt();
		this.storeAddress = in.readString();
		this.storeName = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors are among the flattened contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.contactName);
		dest.writeString(this.contactPhone);
		dest.writeString(this.contactPosition);
		dest.writeLong(this.createTime);
		dest.writeLong(this.id);
		dest.writeString(this.recommendName);
		dest.writeString(this.recommendPhone);
		dest.writeString(this.reply);
		dest.writeInt(this.status);
		dest.writeString(this.storeAddress);
		dest.writeString(this.storeName);
	}

	/**
	 * The platform calls createFromParcel to rebuild an entity and newArray to size typed arrays.
	 * newArray returns an array of nulls of the given length.
	 */
	public static final Parcelable.Creator<RecommendEntity> CREATOR = new Parcelable.Creator<RecommendEntity>() {
		@Override
		public RecommendEntity createFromParcel(Parcel in) {
			return new RecommendEntity(in);
		}

		@Override
		public RecommendEntity[] newArray(int size) {
			return new RecommendEntity[size];
		}
	};
}
