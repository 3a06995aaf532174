/*
 * Parcelable gift model with id, name, logo URL, discountBean, required score, introduction,
 * detail URL, giftFrom, stock count and code. id, name, logoUrl, needScore, introduce and
 * stockNumber can be changed after creation; discountBean, detailUrl and giftFrom have only
 * getters.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftEntity implements Parcelable {

	private long id;
	private String name;
	private String logoUrl;
	private int discountBean;
	private int needScore;
	private String introduce;
	private String detailUrl;
	private int giftFrom;
	private int stockNumber;
	/**
	 * Has a setter but no getter, yet its value is still carried through the Parcel as the last
	 * string.
	 */
	private String code;

	public GiftEntity() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getDiscountBean() {
		return discountBean;
	}

	public int getNeedScore() {
		return needScore;
	}

	public void setNeedScore(int needScore) {
		this.needScore = needScore;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public int getGiftFrom() {
		return giftFrom;
	}

	public int getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(int stockNumber) {
		this.stockNumber = stockNumber;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The read order is long, two strings, two ints, two strings, two ints, then one string.
	 * writeToParcel must keep exactly this order, because Parcel values carry no names and a shift
	 * would mix up same-typed fields.
	 */
	protected GiftEntity(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.logoUrl = in.readString();
		this.discountBean = in.readInt();
		this.needScore = in.readInt();
		this.introduce = in.readString();
		this.detailUrl = in.readString();
		this.giftFrom = in.readInt();
		this.stockNumber = in.readInt();
		this.code = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.logoUrl);
		dest.writeInt(this.discountBean);
		dest.writeInt(this.needScore);
		dest.writeString(this.introduce);
		dest.writeString(this.detailUrl);
		dest.writeInt(this.giftFrom);
		dest.writeInt(this.stockNumber);
		dest.writeString(this.code);
	}

	public static final Parcelable.Creator<GiftEntity> CREATOR = new Parcelable.Creator<GiftEntity>() {
		@Override
		public GiftEntity createFromParcel(Parcel in) {
			return new GiftEntity(in);
		}

		@Override
		public GiftEntity[] newArray(int size) {
			return new GiftEntity[size];
		}
	};
}
