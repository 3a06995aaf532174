/*
 * Represents one expense record: technician number, date and time span, store, a status code, a
 * review flag, and lists of projects and deducted red packets. It is Parcelable and an IReview.
 * getId returns the record id, while getName always returns null. writeToParcel and readFromParcel
 * share one fixed sequence, with the store written as a nested Parcelable and both lists written
 * with writeList.
 */
package com.selnelor.entity.expense;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.redpacket.RedPacketDeductionEntity;
import com.selnelor.entity.review.IReview;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

public class ExpenseEntity implements Parcelable, IReview {
    /**
     * Values for the status field. No constant uses 3.
     */
    public static final int NOT_CONFIRMED        = 0;//未确认
    public static final int SEND_CONFIRMED       = 1;//已发送给顾客确认
    public static final int CONFIRMED            = 2;//已确认
    public static final int CUSTOMER_CANCELED    = 4;//顾客取消比单

    private String workNo;//技师工号
    private long id;//比单id
    private String nurseDate;//日期
    private String startTime;//开始时间
    private String endTime;//结束时间
    private StoreEntity nurseStore;//门店信息
    private int status;//0:没有确认;1.已发送给顾客确认改比单;2,已经确认该比单；4：顾客取消比单
    private boolean isReviewed = false;//是否已点评
    private ArrayList<ProjectEntity> nurseProjects;//比单项目
    private ArrayList<RedPacketDeductionEntity> redPackets;//抵扣红包列表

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

    public ExpenseEntity() {
        super();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * CREATOR calls this constructor to fill a new instance from a parcel through readFromParcel.
     */
    protected ExpenseEntity(Parcel in) {
        readFromParcel(in);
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
        return "ExpenseEntity [workNo=" + workNo + ", id=" + id
                + ", nurseDate=" + nurseDate + ", startTime=" + startTime
                + ", endTime=" + endTime + ", nurseStore=" + nurseStore
                + ", status=" + status + ", isReviewed=" + isReviewed
                + ", nurseProjects=" + nurseProjects + ", redPackets="
                + redPackets + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back in writeToParcel's order. readParcelable and readArrayList are given class
     * loaders that can load StoreEntity, ProjectEntity and RedPacketDeductionEntity. A list
     * written as null comes back null, and an empty list comes back empty.
     */
    public void readFromParcel(Parcel source) {
        workNo = source.readString();
        id = source.readLong();
        nurseDate = source.readString();
        startTime = source.readString();
        endTime = source.readString();
        nurseStore = source.readParcelable(StoreEntity.class.getClassLoader());
        status = source.readInt();
        // Only the int 1 counts as reviewed; any other value gives false.
        isReviewed = (source.readInt() == 1);
        nurseProjects = source.readArrayList(ProjectEntity.class.getClassLoader());
        redPackets = source.readArrayList(RedPacketDeductionEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(workNo);
        dest.writeLong(id);
        dest.writeString(nurseDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        // The flag 1 is handed on to the store's own writeToParcel. A null store is written as a
        // null marker and read back as null.
        dest.writeParcelable(nurseStore, 1);
        dest.writeInt(status);
        dest.writeInt(isReviewed ? 1 : 0);
        // writeList records the list's size and then each element as a typed value, so list
        // elements must be of a type Parcel can write.
        dest.writeList(nurseProjects);
        dest.writeList(redPackets);
    }

    /**
     * The framework finds this by the name CREATOR, and createFromParcel goes through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<ExpenseEntity> CREATOR = new Parcelable.Creator<ExpenseEntity>() {
        @Override
        public ExpenseEntity createFromParcel(Parcel source) {
            return new ExpenseEntity(source);
        }

        @Override
        public ExpenseEntity[] newArray(int size) {
            return new ExpenseEntity[size];
        }
    };
}
