/*
 * Parcelable pair of an int value and a name; the creator builds instances through the protected
 * Parcel constructor, which delegates to readFromParcel.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选项列表的一项:value为提交的值,name为显示的文字
 */
public class ListEntity implements Parcelable {

	public static final Parcelable.Creator<ListEntity> CREATOR = new Parcelable.Creator<ListEntity>() {
		@Override
		public ListEntity createFromParcel(Parcel in) {
			return new ListEntity(in);
		}

		@Override
		public ListEntity[] newArray(int size) {
			return new ListEntity[size];
		}
	};

	private int value;
	private String name;

	public ListEntity() {
	}

	protected ListEntity(Parcel in) {
		readFromParcel(in);
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/**
	 * 读取顺序与writeToParcel一致,子类先调用super.readFromParcel再读自己的字段
	 */
	public void readFromParcel(Parcel in) {
		value = in.readInt();
		name = in.readString();
	}

	/**
	 * Writes value then name, the order readFromParcel reads back; a subclass adding fields must
	 * call this first and append its own after, mirroring its read side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(value);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "ListEntity [value=" + value + ", name=" + name + "]";
	}

}
