/*
 * Carries a product through a Parcel as twelve string fields. writeToParcel writes them in a fixed
 * order, CREATOR hands each Parcel to the protected constructor, and that constructor reads them
 * back in the same order. Two public constructors build instances directly: one sets only the id
 * and type, the other sets nothing.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductEntity implements Parcelable{
	
	private static final String TAG = "ProductEntity";
	private String pid;
	private String pType;
	private String price;
	private String pName;
	private String pic;
	private String nurseTime;
	private String context;
	private String introduction;
	private String discount;
	private String disCountType;
	private String startTime;
	private String endTime;
	/**
	 * Sets only pid and pType; the other ten fields stay null until their setters run.
	 */
	public ProductEntity (String pid, String pType){
		this.pid = pid;
		this.pType = pType;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPType() {
		return pType;
	}
	public void setPType(String pType) {
		this.pType = pType;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPName() {
		return pName;
	}
	public void setPName(String pName) {
		this.pName = pName;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getNurseTime() {
		return nurseTime;
	}
	public void setNurseTime(String nurseTime) {
		this.nurseTime = nurseTime;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getDisCountType() {
		return disCountType;
	}
	public void setDisCountType(String disCountType) {
		this.disCountType = disCountType;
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
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor field for field. A new field has to go in
		// the same place in both, or every later value lands in the wrong field. Null strings are
		// written as null and read back as null.
		dest.writeString(pid);
		dest.writeString(pType);
		dest.writeString(price);
		dest.writeString(pName);
		dest.writeString(pic);
		dest.writeString(nurseTime);
		dest.writeString(context);
		dest.writeString(introduction);
		dest.writeString(discount);
		dest.writeString(disCountType);
		dest.writeString(startTime);
		dest.writeString(endTime);
	}
	
	public static final Parcelable.Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {

        @Override
        public ProductEntity createFromParcel(Parcel source) {
        	return new ProductEntity(source);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
        }
    };
    
    /**
     * Reads fields in exactly the order writeToParcel wrote them. A field that was null on the
     * writing side comes back null.
     */
    protected ProductEntity(Parcel in) {
    	pid = in.readString();
    	pType = in.readString();
    	price = in.readString();
    	pName = in.readString();
    	pic = in.readString();
    	nurseTime = in.readString();
    	context = in.readString();
    	introduction = in.readString();
    	discount = in.readString();
    	disCountType = in.readString();
    	startTime = in.readString();
    	endTime = in.readString();
    }
    
    /**
     * Leaves all twelve fields null, so every getter returns null until its setter is called.
     */
    public ProductEntity () {
    	
    }

}
