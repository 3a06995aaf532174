/*
 * Parcelable record of one exchange: type, status, a list of StoreExchangeEntity items, id, code,
 * time, total score, remark, appeal reason and a ReceiverEntity address. Only status has a setter;
 * every other field is read-only once the object is built.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExchangeRecordEntity implements Parcelable {

	private int exchangeType;
	private int status;
	private ArrayList<StoreExchangeEntity> exchanges;
	private long id;
	private String code;
	private String time;
	private int totalScore;
	private String remark;
	private String appealReason;
	private ReceiverEntity address;

	public ExchangeRecordEntity() {
	}

	public int getExchangeType() {
		return exchangeType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<StoreExchangeEntity> getExchanges() {
		return exchanges;
	}

	public long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getTime() {
		return time;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public String getRemark() {
		return remark;
	}

	public String getAppealReason() {
		return appealReason;
	}

	public ReceiverEntity getAddress() {
		return address;
	}

	/**
	 * Reads the ten fields in the order writeToParcel writes them. The list is rebuilt with
	 * StoreExchangeEntity.CREATOR and comes back null if it was written as null.
	 */
	protected ExchangeRecordEntity(Parcel in) {
		this.exchangeType = in.readInt();
		this.status = in.readInt();
		this.exchanges = in.createTypedArrayList(StoreExchangeEntity.CREATOR);
		this.id = in.readLong();
		this.code = in.readString();
		this.time = in.readString();
		this.totalScore = in.readInt();
		this.remark = in.readString();
		this.appealReason = in.readString();
		// writeParcelable records the class name, and readParcelable needs a class loader that can
		// find ReceiverEntity. A null address is written as a null marker and read back as null.
		this.address = in.readParcelable(ReceiverEntity.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.exchangeType);
		dest.writeInt(this.status);
		dest.writeTypedList(this.exchanges);
		dest.writeLong(this.id);
		dest.writeString(this.code);
		dest.writeString(this.time);
		dest.writeInt(this.totalScore);
		dest.writeString(this.remark);
		dest.writeString(this.appealReason);
		// Passes the same flags on, so the nested address is written under the same conditions as
		// this record.
		dest.writeParcelable(this.address, flags);
	}

	public static final Parcelable.Creator<ExchangeRecordEntity> CREATOR = new Parcelable.Creator<ExchangeRecordEntity>() {
		@Override
		public ExchangeRecordEntity createFromParcel(Parcel in) {
			return new ExchangeRecordEntity(in);
		}

		@Override
		public ExchangeRecordEntity[] newArray(int size) {
			return new ExchangeRecordEntity[size];
		}
	};
}
