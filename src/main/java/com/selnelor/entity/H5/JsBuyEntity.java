/*
 * Parcelable carrier for a StoreEntity and a GoodsEntity that Gson fills when JsBridge.buy maps
 * the page's JSON; the two parts are then passed as separate extras.
 */
package com.selnelor.entity.H5;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.pay.GoodsEntity;
import com.selnelor.entity.store.StoreEntity;

public class JsBuyEntity implements Parcelable {
	
	private StoreEntity store;
	private GoodsEntity goods;
	
	public JsBuyEntity() {
		super();
	}
	
	protected JsBuyEntity(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads store then goods, the same order writeToParcel writes them, and uses each type's own
     * class loader so the nested Parcelable can be created.
     */
    public void readFromParcel(Parcel source) {
        this.store = source.readParcelable(StoreEntity.class
                .getClassLoader());
        this.goods = source.readParcelable(GoodsEntity.class
                .getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // PARCELABLE_WRITE_RETURN_VALUE is passed on as the flags to each nested object's
        // writeToParcel.
        dest.writeParcelable(this.store, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(this.goods, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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

	public static final Creator<JsBuyEntity> CREATOR = new Creator<JsBuyEntity>() {

		@Override
		public JsBuyEntity createFromParcel(Parcel source) {
			return new JsBuyEntity(source);
		}

		@Override
		public JsBuyEntity[] newArray(int size) {
			return new JsBuyEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
