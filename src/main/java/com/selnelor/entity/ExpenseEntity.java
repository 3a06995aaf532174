package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.redpacket.RedPacketDeductionEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

/**
 * Consumption record passed between components as a Parcelable. It also implements IReview so it
 * can be listed for review.
 */
public class ExpenseEntity implements Parcelable, IReview {
	/**
	 * 消费状态为待确认
	 */
	public static final int NOT_CONFIRMED = 0;
	/**
	 * 消费状态为已发送确认
	 */
	public static final int SEND_CONFIRMED = 1;
	/**
	 * 消费状态为已确认
	 */
	public static final int CONFIRMED = 2;
	/**
	 * 消费状态为客户已取消
	 */
	public static final int CUSTOMER_CANCELED = 4;
	/**
	 * Starts as false, so a record that has not been reviewed yet needs no explicit setup.
	 */
	private boolean isReviewed = false;
	/**
	 * 护理单号
	 */
	private String workNo;
	/**
	 * 消费单Id
	 */
	private long id;
	/**
	 * 护理日期
	 */
	private String nurseDate;
	/**
	 * 服务开始时间
	 */
	private String startTime;
	/**
	 * 服务结束时间
	 */
	private String endTime;
	/**
	 * 门店对象
	 */
	private StoreEntity nurseStore;
	/**
	 * 消费单的状态
	 */
	private int status;
	/**
	 * 护理过的项目
	 */
	private ArrayList<ProjectEntity> nurseProjects;
	/**
	 * 使用的红包
	 */
	private ArrayList<RedPacketDeductionEntity> redPackets;

	/**
	 * 默认构造
	 */
	public ExpenseEntity() {

	}

	/**
	 * Parcelable实现
	 * 
	 * @param in in
	 */
	protected ExpenseEntity(Parcel in) {
		// Delegates to readFromParcel so the same order governs both new and refilled instances.
		readFromParcel(in);
	}

	/**
	 * Parcelable实现
	 * 
	 * @param in in
	 */
	public void readFromParcel(Parcel in) {
		// The read order must mirror writeToParcel exactly, because Parcel values are positional.
		this.workNo = in.readString();
		this.id = in.readLong();
		this.nurseDate = in.readString();
		this.startTime = in.readString();
		this.endTime = in.readString();
		// Uses StoreEntity's class loader so the nested Parcelable can be rebuilt.
		this.nurseStore = in.readParcelable(StoreEntity.class.getClassLoader());
		this.status = in.readInt();
		// Stored as an int, 1 for true and 0 for false. Any value other than 1 reads back as
		// false.
		this.isReviewed = (in.readInt() == 1) ? true : false;
		// The element class loaders are needed for writeList items to be unmarshalled into their
		// original types.
		this.nurseProjects = in.readArrayList(ProjectEntity.class.getClassLoader());
		this.redPackets = in.readArrayList(RedPacketDeductionEntity.class.getClassLoader());
	}

	/**
	 * @return the redPackets
	 */
	public ArrayList<RedPacketDeductionEntity> getRedPackets() {
		return redPackets;
	}

	/**
	 * @param redPackets the redPackets to set
	 */
	public void setRedPackets(ArrayList<RedPacketDeductionEntity> redPackets) {
		this.redPackets = redPackets;
	}

	/**
	 * @return the nurseProjects
	 */
	public ArrayList<ProjectEntity> getNurseProjects() {
		return nurseProjects;
	}

	/**
	 * @param nurseProjects the nurseProjects to set
	 */
	public void setNurseProjects(ArrayList<ProjectEntity> nurseProjects) {
		this.nurseProjects = nurseProjects;
	}

	/**
	 * @return the isReviewed
	 */
	public boolean isReviewed() {
		return isReviewed;
	}

	/**
	 * @param isReviewed the isReviewed to set
	 */
	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the id
	 */
	@Override
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the nurseStore
	 */
	public StoreEntity getNurseStore() {
		return nurseStore;
	}

	/**
	 * @param nurseStore the nurseStore to set
	 */
	public void setNurseStore(StoreEntity nurseStore) {
		this.nurseStore = nurseStore;
	}

	/**
	 * @return the workNo
	 */
	public String getWorkNo() {
		return workNo;
	}

	/**
	 * @param workNo the workNo to set
	 */
	public void setWorkNo(String workNo) {
		this.workNo = workNo;
	}

	/**
	 * @return the nurseDate
	 */
	public String getNurseDate() {
		return nurseDate;
	}

	/**
	 * @param nurseDate the nurseDate to set
	 */
	public void setNurseDate(String nurseDate) {
		this.nurseDate = nurseDate;
	}

	@Override
	public String toString() {
		return new StringBuilder("ExpenseEntity [workNo=").append(workNo).append(", id=").append(id)
				.append(", nurseDate=").append(nurseDate).append(", startTime=").append(startTime)
				.append(", endTime=").append(endTime).append(", nurseStore=").append(nurseStore)
				.append(", status=").append(status).append(", isReviewed=").append(isReviewed)
				.append(", nurseProjects=").append(nurseProjects).append(", redPackets=")
				.append(redPackets).append("]").toString();
	}

	/**
	 * Parcelable实现
	 * 
	 * @return 0
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable实现
	 * 
	 * @param out out
	 * @param arg1 arg1
	 */
	public void writeToParcel(Parcel out, int arg1) {
		// Any field added here must also be read at the same position in readFromParcel.
		out.writeString(workNo);
		out.writeLong(id);
		out.writeString(nurseDate);
		out.writeString(startTime);
		out.writeString(endTime);
		// nurseStore may be null. writeParcelable records that, and readParcelable returns null
		// for it.
		out.writeParcelable(nurseStore, 1);
		out.writeInt(status);
		out.writeInt(isReviewed ? 1 : 0);
		// Lists go out through writeList and come back as ArrayList, so element order is kept.
		out.writeList(nurseProjects);
		out.writeList(redPackets);
	}

	public static final Parcelable.Creator<ExpenseEntity> CREATOR = new Parcelable.Creator<ExpenseEntity>() {
		@Override
		public ExpenseEntity createFromParcel(Parcel in) {
			return new ExpenseEntity(in);
		}

		@Override
		public ExpenseEntity[] newArray(int size) {
			return new ExpenseEntity[size];
		}
	};

	/**
	 * 没啥作用，只是继承实现的接口
	 * 
	 * @return return null
	 */
	public String getName() {
		// Always returns null. Code that reads IReview names must handle null for expense records.
		return null;
	}
}
