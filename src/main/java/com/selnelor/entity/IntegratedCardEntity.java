/*
 * Holds one joint card offer and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and readFromParcel reads them back in that
 * same order when the Parcel constructor used by CREATOR calls it. Any field added to one method
 * must therefore be added at the same spot in the other. lastTime is the only field outside this
 * pair, so a copy rebuilt from a Parcel has it null.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 联合开卡实体
 */
public class IntegratedCardEntity implements Parcelable {
	private long id;
	private String colligateProjectName;// 联合卡名字
	private String colligateProjectPic;// 联合卡封面
	private ArrayList<String> imageUrls;// 轮播图列表
	private float price;// 价格
	private float discount;// 折扣 如 8 折
	private String startDate;// 开始时间
	private String endDate; // 到期时间
	private String colligateIntro;// 联合卡介绍
	private ArrayList<CardProjectEntity> projectList;// 可用项目列表
	private ArrayList<CardProductEntity> productList;// 可用产品列表
	private boolean isProjectLimit;// 是否限制项目
	private boolean isProductLimit;// 是否限制产品
	private float projectPrice;// 项目折扣原价
	private float productPrice;// 产品折扣原价
    /**
     * Kept only in memory: neither parcel method touches it, and toString leaves it out.
     */
    private String lastTime;//倒计时显示剩余时间
	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public IntegratedCardEntity() {
	}

	/**
	 * Used by CREATOR; all state comes from readFromParcel.
	 */
	protected IntegratedCardEntity(Parcel in) {
		 readFromParcel(in);
	}
	
	/**
	 * Reads each value in the order writeToParcel wrote it, and a mismatch shifts every later read
	 * onto the wrong bytes. Because it is public, it can also refill an existing object, replacing
	 * its three lists with fresh ones.
	 */
	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel in) {
		id=in.readLong();
		colligateProjectName=in.readString();
		colligateProjectPic=in.readString();
		// readStringList fills a list that already exists rather than returning one, so the list
		// is created before the call.
		imageUrls=new ArrayList<String>();
		in.readStringList(imageUrls);
		price=in.readFloat();
		discount=in.readFloat();
		startDate=in.readString();
		endDate=in.readString();
		colligateIntro=in.readString();
	
		// readList appends into the given list and uses the passed class loader to rebuild each
		// element.
		projectList=new ArrayList<CardProjectEntity>();
		in.readList(projectList, CardProjectEntity.class.getClassLoader());
	
		productList=new ArrayList<CardProductEntity>();
		in.readList(productList, CardProjectEntity.class.getClassLoader());
		// Booleans travel as ints: 1 means true and any other value false, matching the 1/0
		// written by writeToParcel.
		this.isProjectLimit=in.readInt()==1?true:false;
		this.isProductLimit=in.readInt()==1?true:false;
		this.projectPrice=in.readFloat();
		this.productPrice=in.readFloat();

	}


	/**
	 * Writes the fields in the order readFromParcel expects; flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(colligateProjectName);
        dest.writeString(colligateProjectPic);
        dest.writeStringList(imageUrls);
        dest.writeFloat(price);
        dest.writeFloat(discount);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(colligateIntro);
        // writeList writes each element through writeValue, which is the form readList decodes on
        // the other side.
        dest.writeList(projectList);
        dest.writeList(productList);
        dest.writeInt(this.isProjectLimit? 1:0);
        dest.writeInt(this.isProductLimit? 1:0);
        dest.writeFloat(projectPrice);
        dest.writeFloat(productPrice);
	}


	/**
	 * Android uses this to rebuild the object from a Parcel and to allocate typed arrays of a
	 * given size.
	 */
	public static final Parcelable.Creator<IntegratedCardEntity> CREATOR = new Parcelable.Creator<IntegratedCardEntity>() {
		public IntegratedCardEntity createFromParcel(Parcel source) {
			return new IntegratedCardEntity(source);
		}

		public IntegratedCardEntity[] newArray(int size) {
			return new IntegratedCardEntity[size];
		}
	};

	public float getProjectPrice() {
		return projectPrice;
	}

	public void setProjectPrice(float projectPrice) {
		this.projectPrice = projectPrice;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public boolean isProjectLimit() {
		return isProjectLimit;
	}

	public void setProjectLimit(boolean isProjectLimit) {
		this.isProjectLimit = isProjectLimit;
	}

	public boolean isProductLimit() {
		return isProductLimit;
	}

	public void setProductLimit(boolean isProductLimit) {
		this.isProductLimit = isProductLimit;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getColligateProjectName() {
		return colligateProjectName;
	}

	public void setColligateProjectName(String colligateProjectName) {
		this.colligateProjectName = colligateProjectName;
	}

	public String getColligateProjectPic() {
		return colligateProjectPic;
	}

	public void setColligateProjectPic(String colligateProjectPic) {
		this.colligateProjectPic = colligateProjectPic;
	}

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getColligateIntro() {
		return colligateIntro;
	}

	public void setColligateIntro(String colligateIntro) {
		this.colligateIntro = colligateIntro;
	}

	public ArrayList<CardProjectEntity> getProjectList() {
		return projectList;
	}

	public void setProjectList(ArrayList<CardProjectEntity> projectList) {
		this.projectList = projectList;
	}

	public ArrayList<CardProductEntity> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<CardProductEntity> productList) {
		this.productList = productList;
	}

	/**
	 * Lists the fields from id through productList; the two limit flags, the two discount base
	 * prices and lastTime are not shown.
	 */
	@Override
	public String toString() {
		return "IntegratedCardEntity [id=" + id + ", colligateProjectName="
				+ colligateProjectName + ", colligateProjectPic="
				+ colligateProjectPic + ", imageUrls=" + imageUrls + ", price="
				+ price + ", discount=" + discount + ", startDate=" + startDate
				+ ", endDate=" + endDate + ", colligateIntro=" + colligateIntro
				+ ", projectList=" + projectList + ", productList="
				+ productList + "]";
	}

	/**
	 * Zero flags that the object holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
