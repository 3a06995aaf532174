/*
 * Pairs a payment type code with a name. It is Parcelable, so lists of it can be written with
 * writeTypedList and rebuilt through CREATOR, which the goods entity does for its payTypes.
 */
package com.selnelor.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfoEntity implements Parcelable {

	private int type;
	private String name;

	public PayInfoEntity() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the int before the string, the same order writeToParcel uses.
	 */
	protected PayInfoEntity(Parcel in) {
		this.type = in.readInt();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator<PayInfoEntity> CREATOR = new Parcelable.Creator<PayInfoEntity>() {
		@Override
		public PayInfoEntity createFromParcel(Parcel in) {
			return new PayInfoEntity(in);
		}

		@Override
		public PayInfoEntity[] newArray(int size) {
			return new PayInfoEntity[size];
		}
	};
}
