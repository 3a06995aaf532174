/*
 * Holds one care record: work number, id, date and times, the store, a status, a reviewed flag,
 * and lists of projects and red packet deductions. It implements IReview by exposing its id, and
 * it can be parcelled. writeToParcel and readFromParcel must use the same field order. The Parcel
 * constructor just delegates to readFromParcel, so fixing that order in one place covers both the
 * constructor and any direct call.
 */
package com.selnelor.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.IReview;
import com.selnelor.entity.redpacket.RedPacketDeductionEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

public class CareEntity implements Parcelable, IReview {

	/**
	 * The status codes are 0, 1, 2 and 4; there is no constant for 3.
	 */
	public static final int NOT_CONFIRMED = 0;

	public static final int SEND_CONFIRMED = 1; //家政员已发送确认

	public static final int CONFIRMED = 2; //客户已确认

	public static final int CUSTOMER_CANCELED = 4;// 客户已取消
	
	private String workNo;
	
	private long id;
	
	private String nurseDate;
	
	private String startTime;
	
	private String endTime;
	
	private StoreEntity nurseStore;
	
	private int status;
	
	/**
	 * Defaults to false, so a record built with the no-arg constructor counts as not reviewed.
	 */
	private boolean isReviewed = false;
	
	private ArrayList<ProjectEntity> nurseProjects;
	
	private ArrayList<RedPacketDeductionEntity> redPackets;
	
	public CareEntity() {
	}
	
	public ArrayList<RedPacketDeductionEntity> getRedPackets() {
		return redPackets;
	}

	public void setRedPackets(ArrayList<RedPacketDeductionEntity> redPackets) {
		this.redPackets = redPackets;
	}

	public ArrayList<ProjectEntity> getNurseProjects() {
		return nurseProjects;
	}

	public void setNurseProjects(ArrayList<ProjectEntity> nurseProjects) {
		this.nurseProjects = nurseProjects;
	}
	
	public boolean isReviewed() {
		return isReviewed;
	}

	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public StoreEntity getNurseStore() {
		return nurseStore;
	}

	public void setNurseStore(StoreEntity nurseStore) {
		this.nurseStore = nurseStore;
	}

	public String getWorkNo() {
		return workNo;
	}

	public void setWorkNo(String workNo) {
		this.workNo = workNo;
	}

	public String getNurseDate() {
		return nurseDate;
	}

	public void setNurseDate(String nurseDate) {
		this.nurseDate = nurseDate;
	}
	
	@Override
	public String toString() {
		return "ExpenseRes [workNo=" + workNo + ", id=" + id
				+ ", nurseDate=" + nurseDate + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", nurseStore=" + nurseStore
				+ ", status=" + status + ", isReviewed=" + isReviewed
				+ ", nurseProjects=" + nurseProjects 
				+ ", redPackets=" + redPackets + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.workNo);
		dest.writeLong(this.id);
		dest.writeString(this.nurseDate);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		// writeParcelable records the store's class name along with its data, so readParcelable
		// needs StoreEntity's class loader. The flag 1 is
		// Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which is passed on to the store's
		// writeToParcel.
		dest.writeParcelable(this.nurseStore, 1);
		dest.writeInt(this.status);
		// The boolean is stored as an int. When reading, only exactly 1 becomes true.
		dest.writeInt(this.isReviewed ? 1 : 0);
		// writeList tags each element with its type and writes null lists as null. readArrayList
		// therefore needs a class loader that can load the element classes.
		dest.writeList(nurseProjects);
		dest.writeList(redPackets);
	}

	/**
	 * Overwrites every field from the Parcel in writeToParcel's order. Reading from a Parcel
	 * positioned anywhere else gives mismatched values.
	 */
	public void readFromParcel(Parcel source) {
		this.workNo = source.readString();
		id = source.readLong();
		nurseDate = source.readString();
		startTime = source.readString();
		endTime = source.readString();
		this.nurseStore = source.readParcelable(StoreEntity.class.getClassLoader());
		status = source.readInt();
		isReviewed = source.readInt() == 1;
		nurseProjects = source.readArrayList(ProjectEntity.class.getClassLoader());
		redPackets = source.readArrayList(RedPacketDeductionEntity.class.getClassLoader());
	}

	protected CareEntity(Parcel in) {
		this.readFromParcel(in);
	}

	public static final Parcelable.Creator<CareEntity> CREATOR = new Parcelable.Creator<CareEntity>() {
		@Override
		public CareEntity createFromParcel(Parcel source) {
			return new CareEntity(source);
		}

		@Override
		public CareEntity[] newArray(int size) {
			return new CareEntity[size];
		}
	};

	/**
	 * Always returns null; this record exposes no name through IReview.
	 */
	@Override
	public String getName() {
		return null;
	}
}
