/*
 * Holds a bill summary: this month's bill amount, a running total amount and a list of bill
 * entries, so the whole record can travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must agree field by field, because a Parcel is read
 * back in exactly the order it was written. The nested BillBean carries one bill's store, amounts,
 * people, status and dates. It is a separate Parcelable with its own CREATOR and its own write and
 * read order. Both classes only store values: no amount or status is computed or checked here.
 */
package com.selnelor.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

//账单记录
public class BillRecordEntity implements Parcelable {

    /**
     * Status codes 0 to 4 in workflow order, from not confirmed through sent, confirmed and
     * checked to cancelled. They are plain ints, and no setter in this file checks a value against
     * them.
     */
    public static final int NOT_CONFIRMED = 0;//未确认
    public static final int SEND_CONFIRMED = 1;//已发送确认
    public static final int CONFIRMED = 2;//已确认
    public static final int CONFIRM_CHECKED = 3;//已核对
    public static final int CANCEL = 4;//已作废

    private double currentMonthBillMoney;//本月账单金额

    private double billTotalMoney;//累计账单结总金额

    /**
     * Starts as an empty list, so a freshly built record never returns null here. setBillEntity
     * can still store null, and Parcel.writeTypedList then writes a -1 length, which
     * createTypedArrayList reads back as null.
     */
    private List<BillEntity> billEntity = new ArrayList<>();//账单list

    public double getCurrentMonthBillMoney() {
        return currentMonthBillMoney;
    }

    public void setCurrentMonthBillMoney(double currentMonthBillMoney) {
        this.currentMonthBillMoney = currentMonthBillMoney;
    }

    public double getBillTotalMoney() {
        return billTotalMoney;
    }

    public void setBillTotalMoney(double billTotalMoney) {
        this.billTotalMoney = billTotalMoney;
    }

    public List<BillEntity> getBillEntity() {
        return billEntity;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in this record.
     */
    public void setBillEntity(List<BillEntity> billEntity) {
        this.billEntity = billEntity;
    }

    public BillRecordEntity() {
    }

    /**
     * Returns 0 because the record writes no file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is month amount, total amount, then the list. Both amounts are doubles, so
     * swapping the first two writes here or in the constructor would silently exchange them
     * instead of failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.currentMonthBillMoney);
        dest.writeDouble(this.billTotalMoney);
        dest.writeTypedList(this.billEntity);
    }

    /**
     * Reads in the same order writeToParcel wrote, and relies on the element type's CREATOR to
     * rebuild each list item.
     */
    protected BillRecordEntity(Parcel in) {
        this.currentMonthBillMoney = in.readDouble();
        this.billTotalMoney = in.readDouble();
        this.billEntity = in.createTypedArrayList(BillEntity.CREATOR);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild records from a Parcel. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<BillRecordEntity> CREATOR = new Parcelable.Creator<BillRecordEntity>() {
        @Override
        public BillRecordEntity createFromParcel(Parcel source) {
            return new BillRecordEntity(source);
        }

        @Override
        public BillRecordEntity[] newArray(int size) {
            return new BillRecordEntity[size];
        }
    };

    //账单实体类
    public static class BillBean implements Parcelable {
        /**
         * BillBean is a static nested class, so it can be created and parcelled without an
         * enclosing BillRecordEntity instance.
         */
        private int id;
        private int storeId;
        private String storeName;
        private String storeLogoUrl;
        private String billNo;
        private String cashDate;
        /**
         * Receivable, paid-up and arrearage are stored exactly as given. Nothing here derives
         * arrearage from the other two, so receivable 100.0 and paidup 40.0 keep whatever
         * arrearage was set.
         */
        private double receivable;
        private double paidup;
        private double arrearage;
        /**
         * A plain int. It is not checked against the outer class's status codes.
         */
        private int status;
        private String adviserEmployeeId;
        private String adviserEmployeeName;
        private String storeCustomerId;
        private String cashierEmployeeName;
        private int billType;
        /**
         * The bill date is a long, while cashDate is kept as an unparsed String.
         */
        private long billDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreLogoUrl() {
            return storeLogoUrl;
        }

        public void setStoreLogoUrl(String storeLogoUrl) {
            this.storeLogoUrl = storeLogoUrl;
        }

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public String getCashDate() {
            return cashDate;
        }

        public void setCashDate(String cashDate) {
            this.cashDate = cashDate;
        }

        public double getReceivable() {
            return receivable;
        }

        public void setReceivable(double receivable) {
            this.receivable = receivable;
        }

        public double getPaidup() {
            return paidup;
        }

        public void setPaidup(double paidup) {
            this.paidup = paidup;
        }

        public double getArrearage() {
            return arrearage;
        }

        public void setArrearage(double arrearage) {
            this.arrearage = arrearage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAdviserEmployeeId() {
            return adviserEmployeeId;
        }

        public void setAdviserEmployeeId(String adviserEmployeeId) {
            this.adviserEmployeeId = adviserEmployeeId;
        }

        public String getAdviserEmployeeName() {
            return adviserEmployeeName;
        }

        public void setAdviserEmployeeName(String adviserEmployeeName) {
            this.adviserEmployeeName = adviserEmployeeName;
        }

        public String getStoreCustomerId() {
            return storeCustomerId;
        }

        public void setStoreCustomerId(String storeCustomerId) {
            this.storeCustomerId = storeCustomerId;
        }

        public String getCashierEmployeeName() {
            return cashierEmployeeName;
        }

        public void setCashierEmployeeName(String cashierEmployeeName) {
            this.cashierEmployeeName = cashierEmployeeName;
        }

        public int getBillType() {
            return billType;
        }

        public void setBillType(int billType) {
            this.billType = billType;
        }

        public long getBillDate() {
            return billDate;
        }

        public void setBillDate(long billDate) {
            this.billDate = billDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 16 fields in declaration order. Any field added later must be written and
         * read at the same position in both places.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.storeId);
            dest.writeString(this.storeName);
            dest.writeString(this.storeLogoUrl);
            dest.writeString(this.billNo);
            dest.writeString(this.cashDate);
            dest.writeDouble(this.receivable);
            dest.writeDouble(this.paidup);
            dest.writeDouble(this.arrearage);
            dest.writeInt(this.status);
            dest.writeString(this.adviserEmployeeId);
            dest.writeString(this.adviserEmployeeName);
            dest.writeString(this.storeCustomerId);
            dest.writeString(this.cashierEmployeeName);
            dest.writeInt(this.billType);
            dest.writeLong(this.billDate);
        }

        public BillBean() {
        }

        /**
         * Mirrors writeToParcel step by step. readString gives back null for a String that was
         * null when written, so absent names and ids survive the round trip.
         */
        protected BillBean(Parcel in) {
            this.id = in.readInt();
            this.storeId = in.readInt();
            this.storeName = in.readString();
            this.storeLogoUrl = in.readString();
            this.billNo = in.readString();
            this.cashDate = in.readString();
            this.receivable = in.readDouble();
            this.paidup = in.readDouble();
            this.arrearage = in.readDouble();
            this.status = in.readInt();
            this.adviserEmployeeId = in.readString();
            this.adviserEmployeeName = in.readString();
            this.storeCustomerId = in.readString();
            this.cashierEmployeeName = in.readString();
            this.billType = in.readInt();
            this.billDate = in.readLong();
        }

        /**
         * Required static CREATOR that Android uses to turn Parcel data back into BillBean
         * instances.
         */
        public static final Parcelable.Creator<BillBean> CREATOR = new Parcelable.Creator<BillBean>() {
            @Override
            public BillBean createFromParcel(Parcel source) {
                return new BillBean(source);
            }

            @Override
            public BillBean[] newArray(int size) {
                return new BillBean[size];
            }
        };
    }
}
