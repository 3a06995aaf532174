/*
 * Combined card that groups pricing, dates, a description, image URLs, and lists of project and
 * product line items, with flags that limit projects and products, and can be passed between
 * Android components as a Parcelable. writeToParcel lays the fields out in a fixed order: id, the
 * strings, the image list, the prices, the dates, the description, the two item lists and last the
 * two flags. readFromParcel, which the Parcel constructor and CREATOR use, reads them back in that
 * same order. The nested card items are written and read through their own Parcelable code.
 */
package com.selnelor.entity.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Title: com.selnelor.entity.card.IntegratedCardEntity
 * Description: 综合卡实体
 */
public class IntegratedCardEntity implements Parcelable{
    
    /**
     * Both flags default to false and are parcelled as ints at the very end.
     */
    private boolean isProjectLimit;//项目是否限制
    private boolean isProductLimit;//产品是否限制
    private long id;
	private String colligateProjectName;	//综合卡名称
	private String colligateProjectPic;		//综合卡图片
	private ArrayList<String> imageUrls;
	private float price;					//售价
	private float discount;					//折扣(85 - 8.5折)
	private String startDate;				//开始日期
	private String endDate;					//结束日期
	private String colligateIntro;			//说明
	
	private ArrayList<CardProjectEntity> projectList;	//项目列表
	private ArrayList<CardProductEntity> productList;	//产品列表
	
	public IntegratedCardEntity() {}
	
	protected IntegratedCardEntity(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * The read order must match writeToParcel exactly; several neighbours share a type, for
	 * example price and discount are both floats, so a mismatch shifts values without any error.
	 */
	public void readFromParcel(Parcel in) {
	    this.id = in.readLong();
	    this.colligateProjectName = in.readString();
	    this.colligateProjectPic = in.readString();
	    // Each list is created fresh before it is read, so after a read from a parcel none of the
	    // three list fields is null and no earlier contents remain.
	    imageUrls = new ArrayList<String>();
	    in.readStringList(imageUrls);
	    this.price = in.readFloat();
	    this.discount = in.readFloat();
	    this.startDate = in.readString();
	    this.endDate = in.readString();
	    this.colligateIntro = in.readString();
	    projectList = new ArrayList<CardProjectEntity>();
	    in.readList(projectList, CardProjectEntity.class.getClassLoader());
	    productList = new ArrayList<CardProductEntity>();
	    in.readList(productList, CardProjectEntity.class.getClassLoader());
	    // Only 1 reads as true and any other int reads as false; writeToParcel emits only 1 or 0.
	    isProjectLimit = (in.readInt() == 1 ? true : false);
	    isProductLimit = (in.readInt() == 1 ? true : false);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // Any field added here needs a matching read at the same position in readFromParcel.
	    dest.writeLong(this.id);
	    dest.writeString(this.colligateProjectName);
	    dest.writeString(this.colligateProjectPic);
	    dest.writeStringList(this.imageUrls);
	    dest.writeFloat(this.price);
	    dest.writeFloat(this.discount);
	    dest.writeString(this.startDate);
	    dest.writeString(this.endDate);
	    dest.writeString(this.colligateIntro);
	    // writeList writes each element as a typed value, which is why readList needs a class
	    // loader to rebuild the card items.
	    dest.writeList(this.projectList);
	    dest.writeList(this.productList);
	    // Booleans are encoded as 1 for true and 0 for false.
	    dest.writeInt(this.isProjectLimit ? 1 : 0);
	    dest.writeInt(this.isProductLimit ? 1 : 0);
	}
	
	/**
	 * createFromParcel delegates to the protected constructor, which runs readFromParcel.
	 */
	public static final Parcelable.Creator<IntegratedCardEntity> CREATOR = new Parcelable.Creator<IntegratedCardEntity>() {
		public IntegratedCardEntity createFromParcel(Parcel in) {
			return new IntegratedCardEntity(in);
		}
		
		public IntegratedCardEntity[] newArray(int size) {
			return new IntegratedCardEntity[size];
		}
	};
    
	@Override
	public int describeContents() {
		return 0;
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

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this entity.
	 */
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
	 * Prints every field except the two limit flags.
	 */
	@Override
	public String toString() {
		return "IntegratedCardEntity [id=" + id + ", colligateProjectName=" + colligateProjectName + ", colligateProjectPic=" + colligateProjectPic
				+ ", imageUrls=" + imageUrls + ", price=" + price + ", discount=" + discount + ", startDate=" + startDate + ", endDate=" + endDate
				+ ", colligateIntro=" + colligateIntro + ", projectList=" + projectList + ", productList=" + productList + "]";
	}

}
