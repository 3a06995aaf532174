/*
 * Request that carries an optional id plus start and fetch ints. It adds these to the base Request
 * fields and parcels them after the base fields.
 */
package com.selnelor.entity.bill;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

public class OrderDetailRequest extends Request	 {

	/**
	 * A boxed Long, so the id may be null.
	 */
	private Long id;
	private int start;
	private int fetch;
	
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
	
	public OrderDetailRequest(Context context) {
		super(context);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is base fields, id, start, fetch. The Parcel constructor must read them in
		// that same order.
		super.writeToParcel(dest, flags);
		dest.writeValue(this.id);
		dest.writeInt(this.start);
		dest.writeInt(this.fetch);
	}

	protected OrderDetailRequest(Parcel in) {
		super(in);
		// readValue returns Object, so it needs the cast. A null written by writeValue comes back
		// as null.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.start = in.readInt();
		this.fetch = in.readInt();
	}

	public static final Parcelable.Creator<OrderDetailRequest> CREATOR = new Parcelable.Creator<OrderDetailRequest>() {
		@Override
		public OrderDetailRequest createFromParcel(Parcel source) {
			return new OrderDetailRequest(source);
		}

		@Override
		public OrderDetailRequest[] newArray(int size) {
			return new OrderDetailRequest[size];
		}
	};
}
