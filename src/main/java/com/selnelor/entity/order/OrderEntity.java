/*
 * Holds an appointment record: an int status code, date and time strings, the projects, the store,
 * two technicians, a suggestion and a note. It is parcelable for passing between Android
 * components. writeToParcel and CREATOR must agree field by field: id, orderDate, beginTime,
 * endTime, status, projects, store, employee, isNotice, beginTimeStr, endTimeStr, orderDateStr,
 * suggestion, appointEmployee, then note. A new field has to go in at the same position in both.
 */
package com.selnelor.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

/**
 * 预约记录实体
 */

public class OrderEntity implements Parcelable {

	/**
	 * These are the values stored in status. The negative ones mark expiry or cancellation, and 0
	 * to 3 are progress states. setStatus accepts any int without checking.
	 */
	public static final int DATED = -1; // 预约过期
	public static final int NOT_CONFIRM = 0; // 待确定
	public static final int CONFIRMED = 1; // 已确认
	public static final int ORDERED = 2; // 已预约(休假、看病)
	public static final int COMPLETE = 3;// 完成预约
	public static final int CUSTOMER_CANCEL_BEFORE_CONFIRM = -2;// 客户在门店确认前取消预约
	public static final int CUSTOMER_CANCEL_AFTER_CONFIRM = -3;// 客户在门店确认后取消预约
	public static final int STORE_CANCEL = -4;// 门店取消预约

	private long id;
	/**
	 * These three start as empty strings, while the Str variants, suggestion and note start as
	 * null.
	 */
	private String orderDate = "";
	private String beginTime = "";
	private String endTime = "";
	private String beginTimeStr;
	private String endTimeStr;
	private String orderDateStr;
	private int status;
	/**
	 * This defaults to true and travels in the parcel as 1 or 0.
	 */
	private boolean isNotice = true;
	private ArrayList<ProjectEntity> projects;
	private StoreEntity store;
	private TechnicianEntity employee;
	private TechnicianEntity appointEmployee;
	private String suggestion;
	private String note;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(orderDate);
		dest.writeString(beginTime);
		dest.writeString(endTime);
		dest.writeInt(status);
		// writeList writes each project with writeValue; a null list reads back as null.
		dest.writeList(projects);
		dest.writeParcelable(store,
				Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(employee,
				Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		// isNotice sits between employee and beginTimeStr in the stream, not next to status, and
		// the reader must take it from the same place.
		dest.writeInt(isNotice ? 1 : 0);
		dest.writeString(beginTimeStr);
		dest.writeString(endTimeStr);
		dest.writeString(orderDateStr);
		dest.writeString(suggestion);
		// appointEmployee is written after suggestion, far from employee. Both are
		// TechnicianEntity, so swapping their order in only one method would quietly swap the two
		// technicians.
		dest.writeParcelable(appointEmployee, PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeString(note);
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public TechnicianEntity getAppointEmployee() {
		return appointEmployee;
	}

	public void setAppointEmployee(TechnicianEntity appointEmployee) {
		this.appointEmployee = appointEmployee;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getOrderDateStr() {
		return orderDateStr;
	}

	public void setOrderDateStr(String orderDateStr) {
		this.orderDateStr = orderDateStr;
	}

	public String getBeginTimeStr() {
		return beginTimeStr;
	}

	public void setBeginTimeStr(String beginTimeStr) {
		this.beginTimeStr = beginTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	public boolean isNotice() {
		return isNotice;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<ProjectEntity> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<ProjectEntity> projects) {
		this.projects = projects;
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

	@Override
	public String toString() {
		return "OrderEntity [id=" + id + ", orderDate=" + orderDate
				+ ", beginTime=" + beginTime + ", endTime=" + endTime
				+ ", beginTimeStr=" + beginTimeStr + ", endTimeStr="
				+ endTimeStr + ", orderDateStr=" + orderDateStr + ", status="
				+ status + ", isNotice=" + isNotice + ", projects=" + projects
				+ ", store=" + store + ", employee=" + employee
				+ ", appointEmployee=" + appointEmployee + ", suggestion="
				+ suggestion + ", note=" + note + "]";
	}

	public static final Parcelable.Creator<OrderEntity> CREATOR = new Parcelable.Creator<OrderEntity>() {
		public OrderEntity createFromParcel(Parcel in) {
			OrderEntity info = new OrderEntity();
			info.setId(in.readLong());
			info.setOrderDate(in.readString());
			info.setBeginTime(in.readString());
			info.setEndTime(in.readString());
			info.setStatus(in.readInt());
			// ProjectEntity's class loader lets readArrayList rebuild each project. The returned
			// list is unchecked, so its element type depends on what the writer put in.
			info.setProjects(in
					.readArrayList(ProjectEntity.class.getClassLoader()));

			StoreEntity storeEntity = in
					.readParcelable(StoreEntity.class.getClassLoader());
			info.setStore(storeEntity);

			TechnicianEntity techEntity = in
					.readParcelable(TechnicianEntity.class.getClassLoader());
			info.setEmployee(techEntity);
			// Only 1 reads as true; any other int gives false.
			info.setNotice(in.readInt() == 1 ? true : false);
			info.setBeginTimeStr(in.readString());
			info.setEndTimeStr(in.readString());
			info.setOrderDateStr(in.readString());
			info.setSuggestion(in.readString());
			// This second TechnicianEntity becomes appointEmployee, matching its write after
			// suggestion.
			TechnicianEntity technicianEntity = in
					.readParcelable(TechnicianEntity.class.getClassLoader());
			info.setAppointEmployee(technicianEntity);
			info.setNote(in.readString());
			return info;
		}

		public OrderEntity[] newArray(int size) {
			return new OrderEntity[size];
		}
	};

}
