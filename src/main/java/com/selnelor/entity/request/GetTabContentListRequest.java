/*
 * Paging request for a typed list that adds start, fetch, a long type and two location-related
 * strings to Request, and can travel through a Parcel. writeToParcel writes Request's data, then
 * start, fetch, type, dimension and longitude. The protected Parcel constructor reads them back in
 * the same order after super(in). CREATOR is the only path to that constructor, and the five
 * values are positional, so both methods must change together.
 */
package com.selnelor.entity.request;

import android.content.Context;
import android.os.Parcel;

import com.selnelor.entity.base.Request;

public class GetTabContentListRequest extends Request {
    private int start;
    private int fetch;
    /**
     * A long, so it is written with writeLong and read with readLong. Using an int call on either
     * side shifts every later field.
     */
    private long type;
    /**
     * Stored and parceled exactly as given, without parsing; null is allowed and round-trips as
     * null through writeString and readString.
     */
    private String dimension;
    private String longitude;

    public static final Creator<GetTabContentListRequest> CREATOR = new Creator<GetTabContentListRequest>() {

        @Override
        public GetTabContentListRequest createFromParcel(Parcel source) {
            return new GetTabContentListRequest(source);
        }

        @Override
        public GetTabContentListRequest[] newArray(int size) {
            return new GetTabContentListRequest[size];
        }
    };

    public GetTabContentListRequest(Context context) {
        super(context);
    }

    /**
     * @return the start
     */
    public int getStart() {
        return start;
    }

    /**
     * @param fetch the fetch to set
     */
    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    /**
     * @return the fetch
     */
    public int getFetch() {
        return fetch;
    }

    /**
     * @param start the start to set
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the type
     */
    public long getType() {
        return type;
    }

    /**
     * @param dimension the dimension to set
     */
    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    /**
     * @return the dimension
     */
    public String getDimension() {
        return dimension;
    }

    /**
     * @param type the type to set
     */
    public void setType(long type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Request's part goes first, since the Parcel constructor begins with super(in).
        super.writeToParcel(dest, flags);
        dest.writeInt(start);
        dest.writeInt(fetch);
        // The type is the only eight-byte value here; it sits between the two ints and the two
        // strings.
        dest.writeLong(type);
        dest.writeString(dimension);
        dest.writeString(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in write order: int start, int fetch, long type, then the dimension and longitude
     * strings. Moving the readLong call would make type take bytes belonging to an int.
     */
    protected GetTabContentListRequest(Parcel in) {
        super(in);
        start = in.readInt();
        fetch = in.readInt();
        type = in.readLong();
        dimension = in.readString();
        longitude = in.readString();
    }
}
