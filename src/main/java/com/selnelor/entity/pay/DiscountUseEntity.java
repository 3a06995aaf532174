/*
 * Records a discount chosen for a payment. The amount is stored as a plain decimal string, and
 * type, amount and id are parcelled in that order.
 */
package com.selnelor.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 使用的优惠:type 1红包(id为红包id),2积分;usePoint为抵扣的金额/积分
 */
public class DiscountUseEntity implements Parcelable {

	private int type;
	private String usePoint;
	private long id;

	public DiscountUseEntity() {
	}

	/**
	 * usePoint must not be null, because toPlainString is called on it. toPlainString avoids
	 * exponent notation, so a BigDecimal of 1E+2 is stored as "100" rather than "1E+2".
	 */
	public DiscountUseEntity(int type, BigDecimal usePoint) {
		this.type = type;
		this.usePoint = usePoint.toPlainString();
	}

	/**
	 * Delegates to the two-argument constructor for type and amount, then sets id. The
	 * two-argument form leaves id at 0.
	 */
	public DiscountUseEntity(int type, long id, BigDecimal usePoint) {
		this(type, usePoint);
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUsePoint(String usePoint) {
		this.usePoint = usePoint;
	}

	public void setId(long id) {
		this.id = id;
	}

	protected DiscountUseEntity(Parcel in) {
		this.type = in.readInt();
		this.usePoint = in.readString();
		this.id = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(this.usePoint);
		dest.writeLong(this.id);
	}

	public static final Parcelable.Creator<DiscountUseEntity> CREATOR = new Parcelable.Creator<DiscountUseEntity>() {
		@Override
		public DiscountUseEntity createFromParcel(Parcel in) {
			return new DiscountUseEntity(in);
		}

		@Override
		public DiscountUseEntity[] newArray(int size) {
			return new DiscountUseEntity[size];
		}
	};
}
