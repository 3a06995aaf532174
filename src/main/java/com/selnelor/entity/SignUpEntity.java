/*
 * Holds four int counters (giveBeanNum, BeanSum, continuousSignDays, alreadySignIn) and a history
 * list of SignhistoryBean rows, and lets the whole set cross an Android Parcel. The outer
 * writeToParcel writes the four ints, then the list, and the Parcel constructor reads them back in
 * that same order. The list is written by writeTypedList, which calls each row's own
 * writeToParcel, and createTypedArrayList rebuilds each row through SignhistoryBean.CREATOR.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SignUpEntity implements Parcelable {

    private int giveBeanNum;
    private int BeanSum;
    private int continuousSignDays;
    /**
     * alreadySignIn is a plain int; this class places no limit on its values and treats none of
     * them specially.
     */
    private int alreadySignIn;

    public int getAlreadySignIn() {
        return alreadySignIn;
    }

    public void setAlreadySignIn(int alreadySignIn) {
        this.alreadySignIn = alreadySignIn;
    }


    /**
     * Declared after the alreadySignIn accessors, but still parcelled last, after the four ints; a
     * null list comes back as null.
     */
    private List<SignhistoryBean> signhistory;

    public int getGiveBeanNum() {
        return giveBeanNum;
    }

    public void setGiveBeanNum(int giveBeanNum) {
        this.giveBeanNum = giveBeanNum;
    }

    public int getBeanSum() {
        return BeanSum;
    }

    public void setBeanSum(int BeanSum) {
        this.BeanSum = BeanSum;
    }

    public int getContinuousSignDays() {
        return continuousSignDays;
    }

    public void setContinuousSignDays(int continuousSignDays) {
        this.continuousSignDays = continuousSignDays;
    }


    public List<SignhistoryBean> getSignhistory() {
        return signhistory;
    }

    public void setSignhistory(List<SignhistoryBean> signhistory) {
        this.signhistory = signhistory;
    }

    public SignUpEntity() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giveBeanNum);
        dest.writeInt(this.BeanSum);
        dest.writeInt(this.continuousSignDays);
        dest.writeInt(this.alreadySignIn);
        // writeTypedList writes the list size, then each row through its own writeToParcel, which
        // is why SignhistoryBean must itself be Parcelable.
        dest.writeTypedList(this.signhistory);
    }

    protected SignUpEntity(Parcel in) {
        this.giveBeanNum = in.readInt();
        this.BeanSum = in.readInt();
        this.continuousSignDays = in.readInt();
        this.alreadySignIn = in.readInt();
        this.signhistory = in.createTypedArrayList(SignhistoryBean.CREATOR);
    }

    public static final Creator<SignUpEntity> CREATOR = new Creator<SignUpEntity>() {
        @Override
        public SignUpEntity createFromParcel(Parcel source) {
            return new SignUpEntity(source);
        }

        @Override
        public SignUpEntity[] newArray(int size) {
            return new SignUpEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One history row: two ints and four Strings. Because year, month and signDate are all kept as
     * text, no date parsing or checking happens here.
     */
    public static class SignhistoryBean implements Parcelable {
        private int id;
        private String year;
        private String month;
        private String signCondition;
        private int wmhCustomerId;
        private String signDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getSignCondition() {
            return signCondition;
        }

        public void setSignCondition(String signCondition) {
            this.signCondition = signCondition;
        }

        public int getWmhCustomerId() {
            return wmhCustomerId;
        }

        public void setWmhCustomerId(int wmhCustomerId) {
            this.wmhCustomerId = wmhCustomerId;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Rows are written in the order id, year, month, signCondition, wmhCustomerId,
            // signDate, and the Parcel constructor reads that same order. Swapping two String
            // fields would silently exchange their values, while moving an int past a String would
            // misread the parcel.
            dest.writeInt(this.id);
            dest.writeString(this.year);
            dest.writeString(this.month);
            dest.writeString(this.signCondition);
            dest.writeInt(this.wmhCustomerId);
            dest.writeString(this.signDate);
        }

        public SignhistoryBean() {
        }

        protected SignhistoryBean(Parcel in) {
            this.id = in.readInt();
            this.year = in.readString();
            this.month = in.readString();
            this.signCondition = in.readString();
            this.wmhCustomerId = in.readInt();
            this.signDate = in.readString();
        }

        public static final Creator<SignhistoryBean> CREATOR = new Creator<SignhistoryBean>() {
            @Override
            public SignhistoryBean createFromParcel(Parcel source) {
                return new SignhistoryBean(source);
            }

            @Override
            public SignhistoryBean[] newArray(int size) {
                return new SignhistoryBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
