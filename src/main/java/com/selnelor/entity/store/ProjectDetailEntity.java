/*
 * Parcelable holder for a canOrder flag plus a list of DetailDataEntity items; it can only be
 * built from a parcel, through CREATOR. writeToParcel stores the flag as 1 or 0 followed by the
 * list, and readFromParcel reads them back in that same order, so the two methods must change
 * together.
 */
package com.selnelor.entity.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProjectDetailEntity implements Parcelable {
	private boolean canOrder;
	private ArrayList<DetailDataEntity> detail;

	public boolean isCanOrder() {
		return canOrder;
	}

	public void setCanOrder(boolean canOrder) {
		this.canOrder = canOrder;
	}

	public ArrayList<DetailDataEntity> getDetail() {
		return detail;
	}

	public void setDetail(ArrayList<DetailDataEntity> detail) {
		this.detail = detail;
	}
	
	protected ProjectDetailEntity(Parcel in) {
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) {
		// Only the int 1 restores true; any other value gives false.
		this.canOrder = (in.readInt() == 1);
		this.detail = new ArrayList<DetailDataEntity>();
		// readList needs the element class loader to rebuild each DetailDataEntity, and since a
		// fresh list is always created, detail is non-null after reading.
		in.readList(this.detail, DetailDataEntity.class.getClassLoader());
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.canOrder ? 1 : 0);
		dest.writeList(detail);
	}
	
	public static final Creator<ProjectDetailEntity> CREATOR = new Creator<ProjectDetailEntity>() {
		
		@Override
		public ProjectDetailEntity createFromParcel(Parcel source) {
			return new ProjectDetailEntity(source);
		}
		
		@Override
		public ProjectDetailEntity[] newArray(int size) {
			return new ProjectDetailEntity[size];
		}
	};
	
	@Override
	public String toString() {
		return "ProjectDetailEntity [canOrder=" + canOrder
				+ ", detail=" + detail + "]";
	}
}
