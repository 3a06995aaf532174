/*
 * Store entity with an id and a name that can be passed between Android components as a
 * Parcelable. writeToParcel flattens the two fields, and CREATOR rebuilds an instance from them
 * through the no-argument constructor and the setters, so the two must agree on field order.
 */
package com.selnelor.entity.bind;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title: com.selnelor.entity.bind.ActiveStoreEntity
 * Description: 激活门店
 */
public class ActiveStoreEntity implements Parcelable{

	/**
	 * Writes name before storeId, and createFromParcel reads them in that same order; a new field
	 * must go at the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeLong(storeId);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<ActiveStoreEntity> CREATOR = new Parcelable.Creator<ActiveStoreEntity>() {  
		  
        @Override  
        public ActiveStoreEntity createFromParcel(Parcel in) {  
  
        	ActiveStoreEntity info=new ActiveStoreEntity();  
            
        	info.setName(in.readString());
        	info.setStoreId(in.readLong());
            return info;  
        }  
  
        @Override  
        public ActiveStoreEntity[] newArray(int size) {  
            return new ActiveStoreEntity[size];  
        }  
    };
	
	private long storeId;
	private String name;
	
	/**
	 * Required by createFromParcel, which starts from an empty instance and fills it through the
	 * setters.
	 */
	public ActiveStoreEntity(){}
	
	public ActiveStoreEntity(long storeId, String name) {
		super();
		this.storeId = storeId;
		this.name = name;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
