/*
 * Request that carries one nurse id on top of the base Request fields, and can be parcelled by
 * writing the base fields first and the id after them.
 */
package com.selnelor.entity.bill;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

/**
 * Nurse Detail request
 * 
 */
public class CareDetailRequest extends Request {

	private long nurseId;
	
	public CareDetailRequest(Context context) {
		super(context);
	}

	public long getNurseId() {
		return nurseId;
	}

	public void setNurseId(long nurseId) {
		this.nurseId = nurseId;
	}

	@Override
	public String toString() {
		// The label in this string reads "ExpenseDetailRequest", not this class's name.
		return "ExpenseDetailRequest [nurseId=" + nurseId + ", toString()=" + super.toString() + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields go first, so the Parcel constructor must call super(in) before reading
		// nurseId. Reversing that order would misread every field.
		super.writeToParcel(dest, flags);
		dest.writeLong(this.nurseId);
	}

	protected CareDetailRequest(Parcel in) {
		super(in);
		this.nurseId = in.readLong();
	}

	public static final Parcelable.Creator<CareDetailRequest> CREATOR = new Parcelable.Creator<CareDetailRequest>() {
		@Override
		public CareDetailRequest createFromParcel(Parcel source) {
			return new CareDetailRequest(source);
		}

		@Override
		public CareDetailRequest[] newArray(int size) {
			return new CareDetailRequest[size];
		}
	};
}
