/*
 * Paging request that adds start, fetch and an int display value to Request, and can travel
 * through a Parcel. writeToParcel writes Request's data, then start, fetch and display. The
 * protected Parcel constructor, reached through CREATOR, reads super(in) and then the three ints
 * in that order. toString prints only start, fetch and the parent's text.
 */
package com.selnelor.entity.request;

import android.content.Context;
import android.os.Parcel;

import com.selnelor.entity.base.Request;

public class StoreRequest extends Request {
    private int start;
    private int fetch;
    /**
     * An int, not a boolean, despite its accessor being named isDisplay. It is parceled as the
     * third int after start and fetch.
     */
    private int display;

    public static final Creator<StoreRequest> CREATOR = new Creator<StoreRequest>() {

        @Override
        public StoreRequest createFromParcel(Parcel source) {
            return new StoreRequest(source);
        }

        @Override
        public StoreRequest[] newArray(int size) {
            return new StoreRequest[size];
        }
    };

    public StoreRequest(Context context) {
        super(context);
    }

    /**
     * @return the display
     */
    public int isDisplay() {
        // Returns the raw int that setDisplay stored; no mapping to true or false is done here.
        return display;
    }

    /**
     * @param display the display to set
     */
    public void setDisplay(int display) {
        this.display = display;
    }

    /**
     * @return the start
     */
    public int getStart() {
        return start;
    }

    /**
     * @param start the start to set
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * @return the fetch
     */
    public int getFetch() {
        return fetch;
    }

    /**
     * @param fetch the fetch to set
     */
    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    @Override
    public String toString() {
        // Leaves display out, so two requests differing only in display print the same.
        return "StoreRequest [start=" + start + ", fetch=" + fetch + ", toString()=" + super.toString() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent first, then start, fetch and display. The Parcel constructor reads in exactly
        // this order, so inserting a value here needs a matching read at the same place.
        super.writeToParcel(dest, flags);
        dest.writeInt(start);
        dest.writeInt(fetch);
        dest.writeInt(display);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected StoreRequest(Parcel in) {
        // super(in) must consume Request's part before the three ints are read, or start would
        // take a parent value.
        super(in);
        start = in.readInt();
        fetch = in.readInt();
        display = in.readInt();
    }
}
