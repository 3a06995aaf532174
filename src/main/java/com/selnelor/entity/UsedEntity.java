/*
 * Holds a recent-consumption summary: two money totals plus a list of UsedBean records, each with
 * a nurse id, work number, date string, int status, store name, amount and a reviewed flag. Both
 * the outer entity and UsedBean are Parcelable. The outer writeToParcel writes the totals and then
 * hands each list element to UsedBean.writeToParcel. The protected Parcel constructors read the
 * same fields back in the same order through the CREATOR objects. The remaining methods are plain
 * getters and setters with no validation.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近消费
 */

public class UsedEntity implements IReview, Parcelable {
    private double currentMonthMoney;
    private double totalMoney;
    /**
     * Starts as an empty list, but the setter accepts any reference including null; parceling
     * pairs writeTypedList with createTypedArrayList, so a null list comes back as null rather
     * than empty.
     */
    private List<UsedBean> responseSheetInfoVo = new ArrayList<>();
    
    public double getCurrentMonthMoney() {
        return this.currentMonthMoney;
    }

    public void setCurrentMonthMoney(double currentMonthMoney) {
        this.currentMonthMoney = currentMonthMoney;
    }

    public double getTotalMoney() {
        return this.totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public List<UsedBean> getResponseSheetInfoVo() {
        return this.responseSheetInfoVo;
    }

    public void setResponseSheetInfoVo(List<UsedBean> responseSheetInfoVo) {
        this.responseSheetInfoVo = responseSheetInfoVo;
    }

    /**
     * Labels the output DataBean rather than the class name; the list part uses List.toString, and
     * because UsedBean does not override toString, each record prints as its class name and hash
     * code.
     */
    @Override
    public String toString() {
        return "DataBean{" +
                "currentMonthMoney=" + currentMonthMoney +
                ", totalMoney=" + totalMoney +
                ", responseSheetInfoVo=" + responseSheetInfoVo +
                '}';
    }
    
    /**
     * Fixed answers for IReview: getId returns 0 and getName returns null for every instance,
     * whatever the totals or records hold.
     */
    @Override
    public long getId() {
        return 0;
    }
    
    @Override
    public String getName() {
        return null;
    }

    /**
     * Status codes 0, 1, 2 and 4, with no constant for 3; nothing in this class checks
     * UsedBean.status against them, so any int can be stored.
     */
    public static final int NOT_CONFIRMED = 0;
    public static final int SEND_CONFIRMED = 1;
    public static final int CONFIRMED = 2;
    public static final int CUSTOMER_CANCELED = 4;

    public static class UsedBean implements Parcelable {
        private int nurseId;
        private String workNo;
        private String consumeDate;
        private int status;
        private String storeName;
        private double nursetotal;
        private boolean isReviewed;// 是否已被评价

        public int getNurseId() {
            return nurseId;
        }

        public void setNurseId(int nurseId) {
            this.nurseId = nurseId;
        }

        public String getWorkNo() {
            return workNo;
        }

        public void setWorkNo(String workNo) {
            this.workNo = workNo;
        }

        public String getConsumeDate() {
            return consumeDate;
        }

        public void setConsumeDate(String consumeDate) {
            this.consumeDate = consumeDate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public double getNursetotal() {
            return nursetotal;
        }

        public void setNursetotal(double nursetotal) {
            this.nursetotal = nursetotal;
        }

        public boolean isIsReviewed() {
            return isReviewed;
        }

        public void setIsReviewed(boolean isReviewed) {
            this.isReviewed = isReviewed;
        }

        /**
         * This field order is the wire format and must match the read order in UsedBean(Parcel)
         * exactly, or values shift into the wrong fields. The boolean travels as one byte, 1 or 0,
         * and reads back as true for any non-zero byte.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.nurseId);
            dest.writeString(this.workNo);
            dest.writeString(this.consumeDate);
            dest.writeInt(this.status);
            dest.writeString(this.storeName);
            dest.writeDouble(this.nursetotal);
            dest.writeByte(this.isReviewed ? (byte) 1 : (byte) 0);
        }
        
        public UsedBean() {
        }

        protected UsedBean(Parcel in) {
            this.nurseId = in.readInt();
            this.workNo = in.readString();
            this.consumeDate = in.readString();
            this.status = in.readInt();
            this.storeName = in.readString();
            this.nursetotal = in.readDouble();
            this.isReviewed = in.readByte() != 0;
        }

        /**
         * UsedEntity(Parcel) uses this through createTypedArrayList to rebuild each list element,
         * since writeTypedList stores no class names.
         */
        public static final Creator<UsedBean> CREATOR = new Creator<UsedBean>() {
            @Override
            public UsedBean createFromParcel(Parcel source) {
                return new UsedBean(source);
            }

            @Override
            public UsedBean[] newArray(int size) {
                return new UsedBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * A new field must be added at the same position here and in UsedEntity(Parcel), because the
     * reader consumes the two doubles and then the list purely by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.currentMonthMoney);
        dest.writeDouble(this.totalMoney);
        dest.writeTypedList(this.responseSheetInfoVo);
    }
    
    public UsedEntity() {
    }

    /**
     * Reads back what writeToParcel wrote; the list is rebuilt with UsedBean.CREATOR, so
     * UsedBean's own field order must match as well.
     */
    protected UsedEntity(Parcel in) {
        this.currentMonthMoney = in.readDouble();
        this.totalMoney = in.readDouble();
        this.responseSheetInfoVo = in.createTypedArrayList(UsedBean.CREATOR);
    }

    public static final Parcelable.Creator<UsedEntity> CREATOR = new Parcelable.Creator<UsedEntity>() {
        @Override
        public UsedEntity createFromParcel(Parcel source) {
            return new UsedEntity(source);
        }

        @Override
        public UsedEntity[] newArray(int size) {
            return new UsedEntity[size];
        }
    };
}
