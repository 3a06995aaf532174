/*
 * Holds an int total and a list of HistoryBean entries and moves the whole structure across
 * Android parcels. Each entry has two ids, an event string, two score ints, a date-time string and
 * an int status. writeToParcel writes the total and then the list, and the protected Parcel
 * constructor reads them back in that order. Each entry is rebuilt through HistoryBean's own
 * Parcelable code. Everything else is plain accessors.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YountBeanEntity implements Parcelable {

    private int total;
    /**
     * Null in a new instance until setHistory is called, but never null after reading from a
     * parcel, because that constructor assigns a fresh list before filling it.
     */
    private List<HistoryBean> history;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // writeList stores each element together with its type, so the reader needs a class loader
        // to locate HistoryBean.CREATOR, unlike a typed list.
        dest.writeList(this.history);
    }
    
    public YountBeanEntity() {
    }

    protected YountBeanEntity(Parcel in) {
        this.total = in.readInt();
        // The list is created first because readList appends into an existing list instead of
        // returning one; the HistoryBean class loader lets Parcel resolve the class name written
        // for each element.
        this.history = new ArrayList<HistoryBean>();
        in.readList(this.history, HistoryBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<YountBeanEntity> CREATOR = new Parcelable.Creator<YountBeanEntity>() {
        @Override
        public YountBeanEntity createFromParcel(Parcel source) {
            return new YountBeanEntity(source);
        }

        @Override
        public YountBeanEntity[] newArray(int size) {
            return new YountBeanEntity[size];
        }
    };

    public static class HistoryBean implements Parcelable {

        private int id;
        private int wmhCustomerId;
        private String event;
        private int scoreNum;
        private int scoreSum;
        private String dateTime;
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getWmhCustomerId() {
            return wmhCustomerId;
        }

        public void setWmhCustomerId(int wmhCustomerId) {
            this.wmhCustomerId = wmhCustomerId;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public int getScoreNum() {
            return scoreNum;
        }

        public void setScoreNum(int scoreNum) {
            this.scoreNum = scoreNum;
        }

        public int getScoreSum() {
            return scoreSum;
        }

        public void setScoreSum(int scoreSum) {
            this.scoreSum = scoreSum;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven fields in fixed order; HistoryBean(Parcel) must read the same types in the
            // same order, or later fields receive the wrong values.
            dest.writeInt(this.id);
            dest.writeInt(this.wmhCustomerId);
            dest.writeString(this.event);
            dest.writeInt(this.scoreNum);
            dest.writeInt(this.scoreSum);
            dest.writeString(this.dateTime);
            dest.writeInt(this.status);
        }
        
        public HistoryBean() {
        }

        protected HistoryBean(Parcel in) {
            this.id = in.readInt();
            this.wmhCustomerId = in.readInt();
            this.event = in.readString();
            this.scoreNum = in.readInt();
            this.scoreSum = in.readInt();
            this.dateTime = in.readString();
            this.status = in.readInt();
        }

        public static final Creator<HistoryBean> CREATOR = new Creator<HistoryBean>() {
            @Override
            public HistoryBean createFromParcel(Parcel source) {
                return new HistoryBean(source);
            }

            @Override
            public HistoryBean[] newArray(int size) {
                return new HistoryBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
