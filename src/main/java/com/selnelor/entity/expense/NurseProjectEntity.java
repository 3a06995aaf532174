/*
 * Describes one project line: its names, project id and type, points, amount and the technicians
 * attached. It is Parcelable, and readFromParcel and writeToParcel share one sequence that differs
 * from the declaration order. The Parcel constructor, which CREATOR calls, delegates to
 * readFromParcel.
 */
package com.selnelor.entity.expense;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.order.TechnicianEntity;

import java.util.ArrayList;

public class NurseProjectEntity implements Parcelable {
    private String name;//项目名称
    private long projectId;//项目编号
    private String storeProjectName;//门店项目名称
    private float score;//积分数量
    private float amount;
    /**
     * Parcelled with writeList and read back with readList, using TechnicianEntity's class loader.
     */
    private ArrayList<TechnicianEntity> employeePoList;
    private int projectType;

    public NurseProjectEntity() {
        super();
    }

    protected NurseProjectEntity(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order is name, storeProjectName, score, amount, the technician list, projectId,
     * projectType. projectId sits after the list here and in writeToParcel, and moving it in only
     * one method would shift every read after it.
     */
    public void readFromParcel(Parcel source) {
        name = source.readString();
        storeProjectName = source.readString();
        score = source.readFloat();
        amount = source.readFloat();
        // A new list is filled by readList, so a list written as null arrives empty, not null.
        employeePoList = new ArrayList<TechnicianEntity>();
        source.readList(employeePoList, TechnicianEntity.class.getClassLoader());
        projectId = source.readLong();
        projectType = source.readInt();
    }

    @Override
    public String toString() {
        return "NurseProjectEntity [name=" + name + ", projectId=" + projectId
                + ", storeProjectName=" + storeProjectName + ", score=" + score
                + ", amount=" + amount + ", employeePoList=" + employeePoList
                + ", projectType=" + projectType + "]";
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStoreProjectName() {
        return storeProjectName;
    }

    public void setStoreProjectName(String storeProjectName) {
        this.storeProjectName = storeProjectName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public ArrayList<TechnicianEntity> getEmployeePoList() {
        return employeePoList;
    }

    public void setEmployeePoList(ArrayList<TechnicianEntity> employeePoList) {
        this.employeePoList = employeePoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the parcel layout. Keep them in step with readFromParcel.
        dest.writeString(name);
        dest.writeString(storeProjectName);
        dest.writeFloat(score);
        dest.writeFloat(amount);
        dest.writeList(employeePoList);
        dest.writeLong(projectId);
        dest.writeInt(projectType);

    }

    /**
     * The framework finds this by the name CREATOR. newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<NurseProjectEntity> CREATOR = new Parcelable.Creator<NurseProjectEntity>() {
        @Override
        public NurseProjectEntity createFromParcel(Parcel source) {
            return new NurseProjectEntity(source);
        }

        @Override
        public NurseProjectEntity[] newArray(int size) {
            return new NurseProjectEntity[size];
        }
    };

}
