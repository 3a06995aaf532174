/*
 * Carries two ProductEntity lists, hotProds and Prods, across Android Parcels. writeToParcel and
 * the Parcel constructor must handle the two lists in the same order, hotProds first, or each list
 * would be read into the other's field.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductListEntity implements Parcelable {
    private List<ProductEntity> hotProds;
    private List<ProductEntity> Prods;

    public List<ProductEntity> getHotProds() {
        return hotProds;
    }

    public void setHotProds(List<ProductEntity> hotProds) {
        this.hotProds = hotProds;
    }

    public List<ProductEntity> getProds() {
        return Prods;
    }

    public void setProds(List<ProductEntity> prods) {
        Prods = prods;
    }

    public ProductListEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList accepts a null list, and createTypedArrayList then returns null, so an
        // unset list comes back as null rather than empty.
        dest.writeTypedList(this.hotProds);
        dest.writeTypedList(this.Prods);
    }

    protected ProductListEntity(Parcel in) {
        this.hotProds = in.createTypedArrayList(ProductEntity.CREATOR);
        this.Prods = in.createTypedArrayList(ProductEntity.CREATOR);
    }

    public static final Creator<ProductListEntity> CREATOR = new Creator<ProductListEntity>() {
        @Override
        public ProductListEntity createFromParcel(Parcel source) {
            return new ProductListEntity(source);
        }

        @Override
        public ProductListEntity[] newArray(int size) {
            return new ProductListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
