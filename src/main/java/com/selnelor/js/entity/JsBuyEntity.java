/*
 * Holds a store and a goods item so the pair can be sent through a Parcel, for example as an
 * Intent extra. writeToParcel writes store then goods, and readFromParcel reads them back in that
 * same order. CREATOR rebuilds instances through the protected constructor, which delegates to
 * readFromParcel.
 */
package com.selnelor.js.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.pay.GoodsEntity;
import com.selnelor.entity.store.StoreEntity;

public class JsBuyEntity implements Parcelable{

	private StoreEntity store;
	private GoodsEntity goods;
	
	public JsBuyEntity(){}
	protected JsBuyEntity(Parcel source){
		readFromParcel(source);
	}
	
	public void readFromParcel(Parcel source){
		// Each nested read uses its own class's loader so the parcelled type can be resolved; the
		// read order must match writeToParcel exactly.
		store = source.readParcelable(StoreEntity.class.getClassLoader());
		goods = source.readParcelable(GoodsEntity.class.getClassLoader());
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Swapping these two writes without swapping the reads would hand the store's bytes to the
		// goods read.
		dest.writeParcelable(store, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(goods, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public StoreEntity getStore() {
		return store;
	}

	public void setStore(StoreEntity store) {
		this.store = store;
	}

	public GoodsEntity getGoods() {
		return goods;
	}

	public void setGoods(GoodsEntity goods) {
		this.goods = goods;
	}
	
	@Override
	public String toString() {
		return "JsBuyEntity [store=" + store + ", goods=" + goods + "]";
	}
	
	public static final Parcelable.Creator<JsBuyEntity> CREATOR = new Creator<JsBuyEntity>() {
		
		@Override
		public JsBuyEntity[] newArray(int size) {
			return new JsBuyEntity[size];
		}
		
		@Override
		public JsBuyEntity createFromParcel(Parcel source) {
			return new JsBuyEntity(source);
		}
	};

}
