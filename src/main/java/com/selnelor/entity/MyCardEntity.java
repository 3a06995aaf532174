/*
 * Holds one card the user owns and passes it between Android components as a Parcelable. It also
 * implements IReview, returning id from getId and cardName from getName. The Parcel constructor
 * and writeToParcel handle every field in one order, starting with cardName and cardType, so both
 * must change together. Three getters replace an empty count or amount with a zero string and
 * store it back, so later reads and parcels see that value.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 我的卡实体类
 */
public class MyCardEntity implements Parcelable, IReview{

	/**
	 * These are the values for cardType; no constant uses 3, and nothing in this class checks that
	 * cardType holds one of them.
	 */
	public static final int TYPE_TREATMENT = 0;
	public static final int TYPE_INTEGRATED = 1;
	public static final int TYPE_MEMBER = 2;
	public static final int TYPE_TIME_LIMIT = 4;// 限时卡
	private int cardType;
	private String cardName;

	private long id;
	private String cardPic;//卡图片
	private long storeId;//门店id
	private String storeName;//门店名称
	private String createTime;//开通时间
	private String buyTimes;//购买次数
	private String remainTimes;//剩余次数
	private String buyMoney;//已消费金额
	private String remainScore;//剩余积分
	/**
	 * Defaults to false and is parceled as a single byte.
	 */
	private boolean isReviewed = false;
	private String cardCode;//卡号
	private String expiryDate;//到期时间
	/**
	 * Kept as a String rather than a boolean, like isGive; its values are not interpreted here.
	 */
	private String isProjectLimit;// 是否限制项目
	private String isGive; //卡是否可转增卡
	private String cardNo;//卡号
	private String arrearage;//欠款
	private String storeAddr;//门店地址
	private String storeTel;//门店电话
	
	public MyCardEntity() {
	}

	/**
	 * Reads in the exact order writeToParcel writes, so a field read out of step takes the bytes
	 * of its neighbour. The byte for isReviewed maps any non-zero value to true.
	 */
	protected MyCardEntity(Parcel in) {
		this.cardName = in.readString();
		this.cardType = in.readInt();
		this.id = in.readLong();
		this.cardPic = in.readString();
		this.storeId = in.readLong();
		this.storeName = in.readString();
		this.createTime = in.readString();
		this.buyTimes = in.readString();
		this.remainTimes = in.readString();
		this.buyMoney = in.readString();
		this.remainScore = in.readString();
		this.isReviewed = in.readByte() != 0;
		this.cardCode = in.readString();
		this.expiryDate = in.readString();
		this.isProjectLimit = in.readString();
		this.isGive = in.readString();
		this.cardNo = in.readString();
		this.arrearage = in.readString();
		this.storeAddr = in.readString();
		this.storeTel = in.readString();
	}

	public String getStoreTel() {
		return storeTel;
	}

	public void setStoreTel(String storeTel) {
		this.storeTel = storeTel;
	}

	public String getStoreAddr() {
		return storeAddr;
	}

	public void setStoreAddr(String storeAddr) {
		this.storeAddr = storeAddr;
	}

	public String getArrearage() {
		return arrearage;
	}

	public void setArrearage(String arrearage) {
		this.arrearage = arrearage;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getIsGive() {
		return isGive;
	}

	public void setIsGive(String isGive) {
		this.isGive = isGive;
	}

	public String getIsProjectLimit() {
		return isProjectLimit;
	}

	public void setIsProjectLimit(String isProjectLimit) {
		this.isProjectLimit = isProjectLimit;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public boolean isReviewed() {
		return isReviewed;
	}

	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either becomes "0.00". The default is
	 * written into the field, so a later writeToParcel sends "0.00" instead of null. Example: with
	 * remainScore null, getRemainScore returns "0.00" and the field now holds "0.00".
	 */
	public String getRemainScore() {
		if(TextUtils.isEmpty(remainScore)) {
			remainScore = "0.00";
		}
		return remainScore;
	}

	public void setRemainScore(String remainScore) {
		this.remainScore = remainScore;
	}

	public String getRemainTimes() {
		return remainTimes;
	}

	public void setRemainTimes(String remainTimes) {
		this.remainTimes = remainTimes;
	}

	/**
	 * Follows the same rule as getRemainScore: a null or empty buyMoney becomes "0.00" and stays
	 * that way.
	 */
	public String getBuyMoney() {
		if(TextUtils.isEmpty(buyMoney)) {
			buyMoney = "0.00";
		}
		return buyMoney;
	}

	public void setBuyMoney(String buyMoney) {
		this.buyMoney = buyMoney;
	}

	/**
	 * Counts default to "0" rather than "0.00", and the value is stored back as in the other two
	 * getters.
	 */
	public String getBuyTimes() {
		if(TextUtils.isEmpty(buyTimes)) {
			buyTimes = "0";
		}
		return buyTimes;
	}

	public void setBuyTimes(String buyTimes) {
		this.buyTimes = buyTimes;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public String getCardPic() {
		return cardPic;
	}

	public void setCardPic(String cardPic) {
		this.cardPic = cardPic;
	}

	/**
	 * Part of IReview; returns the card's own id, not storeId.
	 */
	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The order must match the Parcel constructor. Values set by the defaulting getters are sent
	 * as stored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardName);
		dest.writeInt(cardType);
		dest.writeLong(id);
		dest.writeString(cardPic);
		dest.writeLong(storeId);
		dest.writeString(storeName);
		dest.writeString(createTime);
		dest.writeString(buyTimes);
		dest.writeString(remainTimes);
		dest.writeString(buyMoney);
		dest.writeString(remainScore);
		dest.writeByte((byte) (isReviewed ? 1 : 0));
		dest.writeString(cardCode);
		dest.writeString(expiryDate);
		dest.writeString(isProjectLimit);
		dest.writeString(isGive);
		dest.writeString(cardNo);
		dest.writeString(arrearage);
		dest.writeString(storeAddr);
		dest.writeString(storeTel);
	}

	/**
	 * Lets Android rebuild a card from a Parcel and allocate arrays of a given size.
	 */
	public static final Parcelable.Creator<MyCardEntity> CREATOR = new Creator<MyCardEntity>() {
		@Override
		public MyCardEntity createFromParcel(Parcel source) {
			return new MyCardEntity(source);
		}

		@Override
		public MyCardEntity[] newArray(int size) {
			return new MyCardEntity[size];
		}
	};
	
	/**
	 * IReview's name is the card name, the same value getCardName returns.
	 */
	@Override
	public String getName() {
		return cardName;
	}

}
