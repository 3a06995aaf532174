/*
 * Holds a list of NurseProjectEntity and an int status, and parcels them in that order.
 * readFromParcel fills a new list through readList, so a list written as null arrives as an empty
 * list. The Parcel constructor, which CREATOR calls, delegates to readFromParcel.
 */
package com.selnelor.entity.expense;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NurseEntity implements Parcelable {
    private ArrayList<NurseProjectEntity> nurseProjectList;
    /**
     * No constants are declared for this status; it travels as a plain int.
     */
    private int status;

    public NurseEntity() {
        super();
    }

    protected NurseEntity(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        nurseProjectList = new ArrayList<NurseProjectEntity>();
        source.readList(nurseProjectList, NurseProjectEntity.class.getClassLoader());
        status = source.readInt();
    }

    public ArrayList<NurseProjectEntity> getNurseProjectList() {
        return nurseProjectList;
    }

    public void setNurseProjectList(ArrayList<NurseProjectEntity> nurseProjectList) {
        this.nurseProjectList = nurseProjectList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(nurseProjectList);
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<NurseEntity> CREATOR = new Parcelable.Creator<NurseEntity>() {
        @Override
        public NurseEntity createFromParcel(Parcel source) {
            return new NurseEntity(source);
        }

        @Override
        public NurseEntity[] newArray(int size) {
            return new NurseEntity[size];
        }
    };
}
