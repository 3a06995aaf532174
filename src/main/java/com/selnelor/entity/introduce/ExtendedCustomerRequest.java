/*
 * Carries two ids, a blView value and the fetch and start numbers for a request built on Request.
 * It passes them through a Parcel by first letting Request write or read its own fields and then
 * appending friendid, wmhcustomerid, blView, fetch and start. The Context constructor leaves these
 * five fields at zero for setters to fill. The two value constructors differ in whether blView is
 * set and whether fetch is fixed.
 */
package com.selnelor.entity.introduce;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

public class ExtendedCustomerRequest extends Request implements Parcelable {


    //1:缩略费,2：拓展币
    private int blView;
    //动态id
    private long friendid;

    //拓客方得到消费返利 id
    private long wmhcustomerid;

    private int fetch;

    private int start;


    /**
     * This is the only constructor here that passes a Context to Request; the value constructors
     * implicitly call Request's no-argument constructor.
     */
    public ExtendedCustomerRequest(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return "ExtendedCustomerRequest{" +
                "friendid=" + friendid +
                ", wmhcustomerid=" + wmhcustomerid +
                ", blView=" + blView +
                ", fetch=" + fetch +
                ", start=" + start +
                '}';
    }


    public int getBlView() {
        return blView;
    }

    public void setBlView(int blView) {
        this.blView = blView;
    }


    public long getFriendid() {
        return friendid;
    }

    public void setFriendid(long friendid) {
        this.friendid = friendid;
    }

    public long getWmhcustomerid() {
        return wmhcustomerid;
    }

    public void setWmhcustomerid(long wmhcustomerid) {
        this.wmhcustomerid = wmhcustomerid;
    }

    public int getFetch() {
        return fetch;
    }

    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * fetch is always set to 10 here whatever the caller passes, so only blView, the two ids and
     * start vary.
     */
    public ExtendedCustomerRequest(int blView, long friendid, long wmhcustomerid, int start) {
        this.blView = blView;
        this.friendid = friendid;
        this.wmhcustomerid = wmhcustomerid;
        this.start = start;
        this.fetch = 10;
    }

    /**
     * blView is not assigned and keeps its default 0.
     */
    public ExtendedCustomerRequest(long friendid, long wmhcustomerid, int fetch, int start) {
        this.friendid = friendid;
        this.wmhcustomerid = wmhcustomerid;
        this.fetch = fetch;
        this.start = start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Request's fields go first, so the Parcel constructor must call super(in) before reading
        // the five fields below.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.friendid);
        dest.writeLong(this.wmhcustomerid);
        dest.writeInt(this.blView);
        dest.writeInt(this.fetch);
        dest.writeInt(this.start);
    }

    /**
     * Reads two longs and then three ints, in writeToParcel's order. Swapping blView and fetch
     * here would still run, because both are ints, but would silently exchange their values.
     */
    protected ExtendedCustomerRequest(Parcel in) {
        super(in);
        this.friendid = in.readLong();
        this.wmhcustomerid = in.readLong();
        this.blView = in.readInt();
        this.fetch = in.readInt();
        this.start = in.readInt();
    }

    /**
     * Parcelable entry point; it rebuilds through the protected Parcel constructor, which starts
     * with super(in).
     */
    public static final Creator<ExtendedCustomerRequest> CREATOR = new Creator<ExtendedCustomerRequest>() {
        @Override
        public ExtendedCustomerRequest createFromParcel(Parcel source) {
            return new ExtendedCustomerRequest(source);
        }

        @Override
        public ExtendedCustomerRequest[] newArray(int size) {
            return new ExtendedCustomerRequest[size];
        }
    };
}
