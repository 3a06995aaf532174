/*
 * Pairs a type name with a long type id and lets the pair travel in an Android Parcel.
 * writeToParcel writes the name, then the id, and the Parcel constructor reads them back in that
 * same order.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SendMessBean implements Parcelable {
    /**
     * These fields have package access, so classes in this package can change them without going
     * through the setters.
     */
    String typeName;
    long typeId;



    public SendMessBean(String typeName, long typeId) {
        this.typeName = typeName;
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeName);
        dest.writeLong(this.typeId);
    }

    /**
     * Leaves typeName null and typeId 0; the two-argument constructor sets both.
     */
    public SendMessBean() {
    }

    protected SendMessBean(Parcel in) {
        this.typeName = in.readString();
        this.typeId = in.readLong();
    }

    public static final Creator<SendMessBean> CREATOR = new Creator<SendMessBean>() {
        @Override
        public SendMessBean createFromParcel(Parcel source) {
            return new SendMessBean(source);
        }

        @Override
        public SendMessBean[] newArray(int size) {
            return new SendMessBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
