/*
 * Holds the pay type list, the discount list and the discount-combining flag, and implements
 * Parcelable so Android can pass it between components. A Parcel is read back in sequence, so
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR is the hook
 * Android uses to rebuild instances.
 */
package com.selnelor.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PayConfigEntity implements Parcelable {
	private ArrayList<PayInfoEntity> payTypes;
	private ArrayList<DiscountInfoEntity> discountTypes;
	private boolean discountAdd;

	public ArrayList<PayInfoEntity> getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(ArrayList<PayInfoEntity> payTypes) {
		this.payTypes = payTypes;
	}

	public ArrayList<DiscountInfoEntity> getDiscountTypes() {
		return discountTypes;
	}

	public void setDiscountTypes(ArrayList<DiscountInfoEntity> discountTypes) {
		this.discountTypes = discountTypes;
	}

	public boolean isDiscountAdd() {
		return discountAdd;
	}

	public void setDiscountAdd(boolean discountAdd) {
		this.discountAdd = discountAdd;
	}

	@Override
	public String toString() {
		return "OrderInfoEntity [payTypes=" + payTypes + ", discountTypes=" + discountTypes
				+ ", isDiscountAdd=" + discountAdd + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is pay types, discounts, then the flag; changing it here without changing
		// the constructor misreads every field after the change.
		dest.writeTypedList(payTypes);
		dest.writeList(discountTypes);
		// The boolean goes out as one byte, 1 or 0, matching the non-zero check on read.
		dest.writeByte(this.discountAdd ? (byte) 1 : (byte) 0);
	}

	public PayConfigEntity() {
	}

	protected PayConfigEntity(Parcel in) {
		this.payTypes = in.createTypedArrayList(PayInfoEntity.CREATOR);
		// readList fills an existing list, so one is created first; the class loader lets the
		// nested items be resolved.
		this.discountTypes = new ArrayList<DiscountInfoEntity>();
		in.readList(this.discountTypes, DiscountInfoEntity.class.getClassLoader());
		this.discountAdd = in.readByte() != 0;
	}

	public static final Parcelable.Creator<PayConfigEntity> CREATOR = new Parcelable.Creator<PayConfigEntity>() {
		@Override
		public PayConfigEntity createFromParcel(Parcel source) {
			return new PayConfigEntity(source);
		}

		@Override
		public PayConfigEntity[] newArray(int size) {
			return new PayConfigEntity[size];
		}
	};
}
