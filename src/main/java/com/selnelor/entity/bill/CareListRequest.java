/*
 * Request that carries an optional id plus start and fetch ints. It parcels the base Request
 * fields first, then these three.
 */
package com.selnelor.entity.bill;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

public class CareListRequest extends Request	 {

	/**
	 * A boxed Long, so the id can be null. writeValue stores a type tag, which lets a null id come
	 * back as null from readValue.
	 */
	private Long id;
	private int start;
	private int fetch;
	
	/**
	 * This constructor has no context argument, so it runs Request's no-arg constructor instead of
	 * the context one.
	 */
	public CareListRequest() {
		
	}
	public CareListRequest(Context context) {
		super(context);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getFetch() {
		return fetch;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	@Override
	public String toString() {
		return "ExpenseListRequest [id=" + id + ", start=" + start
				+ ", fetch=" + fetch + ", toString()=" + super.toString() + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields are written first. The Parcel constructor reads them back through super(in)
		// before reading id, start and fetch.
		super.writeToParcel(dest, flags);
		dest.writeValue(this.id);
		dest.writeInt(this.start);
		dest.writeInt(this.fetch);
	}

	protected CareListRequest(Parcel in) {
		super(in);
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.start = in.readInt();
		this.fetch = in.readInt();
	}

	public static final Parcelable.Creator<CareListRequest> CREATOR = new Parcelable.Creator<CareListRequest>() {
		@Override
		public CareListRequest createFromParcel(Parcel source) {
			return new CareListRequest(source);
		}

		@Override
		public CareListRequest[] newArray(int size) {
			return new CareListRequest[size];
		}
	};
}
