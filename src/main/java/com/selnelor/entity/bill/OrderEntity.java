/*
 * Holds one order in memory: the store, the assigned and requested technicians, the date and times
 * as numbers and as ready-made strings, a status code, a notice flag, two free-text fields and the
 * list of projects. It implements Android's Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel writes the fields in a fixed order, the Parcel constructor reads them back in that
 * same order, and CREATOR is what the framework calls to rebuild an instance. The int constants
 * name status values: zero and above for progress, negative for cancellations.
 */
package com.selnelor.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.goods.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.TechnicianEntity;

import java.util.ArrayList;

/**
 * The status constants are plain ints, so setStatus accepts any value, including one outside them,
 * and parceling carries it across unchanged.
 */
public class OrderEntity implements Parcelable {

	// 未确认
	public static final int NOT_CONFIRM = 0;

	// 已确认
	public static final int CONFIRMED = 1;

	// 已下单
	public static final int ORDERED = 2;

	// 已服务完成
	public static final int COMPLETE = 3;

	// 已撤销
	public static final int DATED = -1;

	// 顾客取消（确认前）
	public static final int CUSTOMER_CANCEL_BEFORE_CONFIRM = -2;

	// 顾客取消（确认后）
	public static final int CUSTOMER_CANCEL_AFTER_CONFIRM = -3;

	// 服务中心取消
	public static final int STORE_CANCEL = -4;

	private StoreEntity store;

	/**
	 * This is the technician actually set on the order, separate from appointEmployee, the one
	 * asked for. Either may be null, since writeParcelable writes a null marker that
	 * readParcelable turns back into null.
	 */
	private TechnicianEntity employee;

	// 期望指定的员工
	private TechnicianEntity appointEmployee;

	private int id;

	/**
	 * It is set independently of orderDateStr, just as beginTime and endTime are set independently
	 * of their strings, and nothing in this class keeps a number and its text in step.
	 */
	private long orderDate;

	private int beginTime;

	private int endTime;

	private String orderDateStr;

	private String beginTimeStr;

	private String endTimeStr;

	// @订单状态(-1:已撤销，0:未确认，1:已确认，2:已下单，3:已服务完成)
	private int status;

	/**
	 * Two accessor pairs, isIsNotice/setIsNotice and isNotice/setNotice, read and write this same
	 * field.
	 */
	private boolean isNotice;

	private String suggestion;
	private String note;

	/**
	 * A null list round-trips as null and an empty list as empty, because writeTypedList marks
	 * null with a negative count that createTypedArrayList maps back to null.
	 */
	private ArrayList<ProjectEntity> projects;

	public OrderEntity() {

	}

	public StoreEntity getStore() {
		return store;
	}

	public void setStore(StoreEntity store) {
		this.store = store;
	}

	public TechnicianEntity getEmployee() {
		return employee;
	}

	public void setEmployee(TechnicianEntity employee) {
		this.employee = employee;
	}

	public TechnicianEntity getAppointEmployee() {
		return appointEmployee;
	}

	public void setAppointEmployee(TechnicianEntity appointEmployee) {
		this.appointEmployee = appointEmployee;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(long orderDate) {
		this.orderDate = orderDate;
	}

	public int getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public String getOrderDateStr() {
		return orderDateStr;
	}

	public void setOrderDateStr(String orderDateStr) {
		this.orderDateStr = orderDateStr;
	}

	/**
	 * Falls back to "0:00" when no string was set, so views can show it without a null check; the
	 * field itself stays null.
	 */
	public String getBeginTimeStr() {
		return (beginTimeStr != null) ? beginTimeStr : "0:00";
	}

	public void setBeginTimeStr(String beginTimeStr) {
		this.beginTimeStr = beginTimeStr;
	}

	public String getEndTimeStr() {
		return (endTimeStr != null) ? endTimeStr : "0:00";
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isIsNotice() {
		return isNotice;
	}

	public void setIsNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isNotice() {
		return isNotice;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	public ArrayList<ProjectEntity> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<ProjectEntity> projects) {
		this.projects = projects;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor one for one. Inserting or moving a write
	 * without the matching read shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.store, flags);
		dest.writeParcelable(this.employee, flags);
		dest.writeParcelable(this.appointEmployee, flags);
		dest.writeInt(this.id);
		dest.writeLong(this.orderDate);
		dest.writeInt(this.beginTime);
		dest.writeInt(this.endTime);
		dest.writeString(this.orderDateStr);
		dest.writeString(this.beginTimeStr);
		dest.writeString(this.endTimeStr);
		dest.writeInt(this.status);
		// The flag goes out as one byte, 1 or 0, and the reader treats any nonzero byte as true.
		dest.writeByte(isNotice ? (byte) 1 : (byte) 0);
		dest.writeString(this.suggestion);
		dest.writeString(this.note);
		dest.writeTypedList(this.projects);
	}

	protected OrderEntity(Parcel in) {
		this.store = in.readParcelable(StoreEntity.class.getClassLoader());
		this.employee = in.readParcelable(TechnicianEntity.class.getClassLoader());
		this.appointEmployee = in.readParcelable(TechnicianEntity.class.getClassLoader());
		this.id = in.readInt();
		this.orderDate = in.readLong();
		this.beginTime = in.readInt();
		this.endTime = in.readInt();
		this.orderDateStr = in.readString();
		this.beginTimeStr = in.readString();
		this.endTimeStr = in.readString();
		this.status = in.readInt();
		this.isNotice = in.readByte() != 0;
		this.suggestion = in.readString();
		this.note = in.readString();
		// Elements are rebuilt through ProjectEntity.CREATOR, so ProjectEntity must read its
		// fields in the order it writes them.
		this.projects = in.createTypedArrayList(ProjectEntity.CREATOR);
	}

	/**
	 * Android finds this field by reflection under the exact name CREATOR, so it must stay public,
	 * static and so named.
	 */
	public static final Parcelable.Creator<OrderEntity> CREATOR = new Parcelable.Creator<OrderEntity>() {
		@Override
		public OrderEntity createFromParcel(Parcel source) {
			return new OrderEntity(source);
		}

		@Override
		public OrderEntity[] newArray(int size) {
			return new OrderEntity[size];
		}
	};

	/**
	 * Prints the raw time strings, so an unset one shows as null here, not as the "0:00" the
	 * getters return.
	 */
	@Override
	public String toString() {
		return "OrderEntity{" +
				"status=" + status +
				", store=" + store +
				", employee=" + employee +
				", appointEmployee=" + appointEmployee +
				", id=" + id +
				", orderDate=" + orderDate +
				", beginTime=" + beginTime +
				", endTime=" + endTime +
				", orderDateStr='" + orderDateStr + '\'' +
				", beginTimeStr='" + beginTimeStr + '\'' +
				", endTimeStr='" + endTimeStr + '\'' +
				", isNotice=" + isNotice +
				", suggestion='" + suggestion + '\'' +
				", note='" + note + '\'' +
				", projects=" + projects +
				'}';
	}
}
