/*
 * Wraps a ProjectEntity with a store name, a creation time and two float counters, buyTimes and
 * remainTime, and forwards most project fields to the wrapped object. Each forwarding getter
 * returns a default when project is null, and each forwarding setter does nothing in that case.
 * Values set before setProject are therefore lost. Parceling writes storeName, createTime, both
 * floats and then project, and CREATOR reads them back in that same order.
 */
package com.selnelor.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.store.ProjectEntity;

public class MyProjectEntity implements Parcelable {

	/**
	 * These start as empty strings, not null, but a null passed to a setter or read from a parcel
	 * replaces that default.
	 */
	private String storeName = "";
	private String createTime = "";
	private float buyTimes;
	private float remainTime;
	private ProjectEntity project;

	/**
	 * This does nothing while project is null, so call setProject first.
	 */
	public void setDiscountMsg(String discountMsg) {
		if (project != null) {
			project.setDiscountMsg(discountMsg);
		}
	}

	public String getDiscountMsg() {
		return project != null ? project.getDiscountMsg() : "";
	}

	public int getGoodReview() {
		return project != null ? project.getGoodCommentTimesProject() : 0;
	}

	public void setGoodReview(int goodReview) {
		if (project != null) {
			project.setGoodCommentTimesProject(goodReview);
		}
	}

	/**
	 * Returns -1 when there is no project to read the id from.
	 */
	public long getId() {
		return project != null ? project.getId() : -1;
	}

	public void setId(long id) {
		if (project != null) {
			project.setId(id);
		}
	}

	public String getProjectName() {
		return project != null ? project.getProjectName() : "";
	}

	public void setProjectName(String projectName) {
		if (project != null) {
			project.setProjectName(projectName);
		}
	}

	public String getDanciShijian() {
		return project != null ? project.getDanciShijian() : "";
	}

	public void setDanciShijian(String danciShijian) {
		if (project != null) {
			project.setDanciShijian(danciShijian);
		}
	}

	/**
	 * With no project this returns a boxed 0.0; otherwise it returns whatever the project holds.
	 */
	public Float getProjectPrice() {
		return project != null ? project.getProjectPrice() : Float.valueOf(0.0F);
	}

	public void setProjectPrice(Float projectPrice) {
		if (project != null) {
			project.setProjectPrice(projectPrice);
		}
	}

	public Integer getAdviceTimes() {
		return project != null ? project.getAdviceTimes() : Integer.valueOf(0);
	}

	public void setAdviceTimes(Integer adviceTimes) {
		if (project != null) {
			project.setAdviceTimes(adviceTimes);
		}
	}

	public Float getDanciPrice() {
		return project != null ? project.getDanciPrice() : Float.valueOf(0.0F);
	}

	public void setDanciPrice(Float danciPrice) {
		if (project != null) {
			project.setDanciPrice(danciPrice);
		}
	}

	/**
	 * Without a project this returns the text "0", not the empty string the other string getters
	 * use.
	 */
	public String getDanciTiyanPrice() {
		return project != null ? project.getDanciTiyanPrice() : "0";
	}

	public void setDanciTiyanPrice(String danciTiyanPrice) {
		if (project != null) {
			project.setDanciTiyanPrice(danciTiyanPrice);
		}
	}

	public String getProjectPic() {
		return project != null ? project.getProjectPic() : "";
	}

	public void setProjectPic(String projectPic) {
		if (project != null) {
			project.setProjectPic(projectPic);
		}
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreName() {
		return this.storeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public float getBuyTimes() {
		return buyTimes;
	}

	public void setBuyTimes(float buyTimes) {
		this.buyTimes = buyTimes;
	}

	public float getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(float remainTime) {
		this.remainTime = remainTime;
	}

	public ProjectEntity getProject() {
		return project;
	}

	public void setProject(ProjectEntity project) {
		this.project = project;
	}

	@Override
	public String toString() {
		return "MyProjectEntity [storeName=" + storeName + ", createTime="
				+ createTime + ", buyTimes=" + buyTimes + ", remainTime="
				+ remainTime + ", project=" + project + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(storeName);
		dest.writeString(createTime);
		dest.writeFloat(buyTimes);
		dest.writeFloat(remainTime);
		// project may be null; writeParcelable then writes a null marker, and readParcelable turns
		// that back into null.
		dest.writeParcelable(project, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MyProjectEntity> CREATOR = new Parcelable.Creator<MyProjectEntity>() {
		// Builds the instance through setters; storeName and createTime take whatever readString
		// returns, including null.
		public MyProjectEntity createFromParcel(Parcel in) {
			MyProjectEntity info = new MyProjectEntity();
			info.setStoreName(in.readString());
			info.setCreateTime(in.readString());
			info.setBuyTimes(in.readFloat());
			info.setRemainTime(in.readFloat());
			
			// This must be read after the two floats to match the write order; ProjectEntity's
			// class loader is needed to rebuild it.
			ProjectEntity projectEntity = in.readParcelable(ProjectEntity.class.getClassLoader());
			info.setProject(projectEntity);
			return info;
		}

		public MyProjectEntity[] newArray(int size) {
			return new MyProjectEntity[size];
		}
	};

}
