/*
 * Holds two point amounts as doubles and an integer ratio. It implements Parcelable so it can be
 * written to an Android Parcel and rebuilt from one through CREATOR.
 */
package com.selnelor.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PointInfoEntity implements Parcelable {
	private double current;
	private double canUsePoint;
	private int ratio;

	public double getCurrent() {
		return current;
	}

	public void setCurrent(double current) {
		this.current = current;
	}

	public double getCanUsePoint() {
		return canUsePoint;
	}

	public void setCanUsePoint(double canUsePoint) {
		this.canUsePoint = canUsePoint;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	@Override
	public String toString() {
		return "PointInfoEntity [current=" + current + ", canUsePoint=" + canUsePoint + ", ratio="
				+ ratio + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out as double, double, int, and the Parcel constructor reads them back in
		// exactly this order, so both must change together.
		dest.writeDouble(this.current);
		dest.writeDouble(this.canUsePoint);
		dest.writeInt(this.ratio);
	}

	public PointInfoEntity() {
	}

	/**
	 * CREATOR calls this; reading in any other order would swap current and canUsePoint or
	 * misalign the int.
	 */
	protected PointInfoEntity(Parcel in) {
		this.current = in.readDouble();
		this.canUsePoint = in.readDouble();
		this.ratio = in.readInt();
	}

	public static final Parcelable.Creator<PointInfoEntity> CREATOR = new Parcelable.Creator<PointInfoEntity>() {
		@Override
		public PointInfoEntity createFromParcel(Parcel source) {
			return new PointInfoEntity(source);
		}

		@Override
		public PointInfoEntity[] newArray(int size) {
			return new PointInfoEntity[size];
		}
	};
}
