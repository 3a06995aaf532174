/*
 * Holds one store's listing data and moves it through a Parcel after the PraiseEntity state.
 * Nearly all of it is strings, including review counts, opening hours, coordinates and the default
 * employee's details. The protected constructor and writeToParcel mirror each other and must stay
 * in the same field order; booleans travel as single bytes and the Long id through writeValue.
 * Instances sort by their actived text through compareTo, with null or empty values ahead of any
 * set value, and getId exposes storeId as the IReview id.
 */
package com.selnelor.entity.store;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnelor.entity.IReview;
import com.selnelor.entity.PraiseEntity;

/**
 * The natural order from compareTo looks only at actived, so two stores with different ids but
 * equal actived compare as 0; a sorted set or map would treat them as the same key.
 */
public class StoreEntity extends PraiseEntity implements Comparable<StoreEntity>, IReview {
    /**
     * Android looks up this static factory to rebuild a StoreEntity from a parcel; it delegates to
     * the protected constructor.
     */
    public static final Parcelable.Creator<StoreEntity> CREATOR = new Parcelable.Creator<StoreEntity>() {
        @Override
        public StoreEntity createFromParcel(Parcel source) {
            return new StoreEntity(source);
        }

        @Override
        public StoreEntity[] newArray(int size) {
            return new StoreEntity[size];
        }
    };

    /**
     * 美容院ID
     */
    private Long storeId;
    /**
     * 美容院logo地址
     */
    private String logoUrl;
    /**
     * 美容院名称
     */
    private String name;
    /**
     * 内容
     */
    private String content;
    /**
     * 美容院主图片地址
     */
    private String imageUrl;
    /**
     * 好评次数
     */
    private String goodReview;
    private String middleReview;
    private String badReview;
    /**
     * 总的评论次数
     */
    private String totalReview;
    /**
     * 地址
     */
    private String address;
    private String fullAddress;
    /**
     * 美容院类型
     */
    private String storeType;
    /**
     * 电话
     */
    private String tel;
    /**
     * 明星项目名称
     */
    private String beautyName;
    /**
     * 开始营业时间
     */
    private String startTime;
    /**
     * 结束营业时间
     */
    private String endTime;
    /**
     * 当前店面的最大折扣
     */
    private String discount;

    /**
     * 店面的积分
     */
    private String points = "";

    /**
     * This default only holds for instances built in code; the parcel constructor replaces it with
     * the parcelled value, which may be null.
     */
    private String customerCode = "WMH0000";

    /**
     * 美容院推荐云
     */
    private String actived = "";
    private boolean endTimeIsNextDay = false;
    
	/**
	 * Defaults to true for instances built in code; after a parcel read it takes the value of the
	 * written byte.
	 */
	private boolean display = true;
	private boolean isReviewed = false;
	private String generalizeUrl;
	private String detailUrl;
	/**
	 * Coordinates are kept as text; nothing in this class parses them.
	 */
	private String latitude; // 纬度
	private String longitude;
	private String lastToStore;
	private String defaultEmpAccount;
	private String defaultEmpHXcode;
	private String defaultEmpNickName;
	private String defaultEmpPic;

	public StoreEntity() {
	}

	/**
	 * Reads superclass state first through super(in), then the fields in the exact order
	 * writeToParcel writes them. fullAddress comes before address on both sides, unlike the field
	 * declarations, so keep that pairing when editing.
	 */
	protected StoreEntity(Parcel in) {
		super(in);
		// The cast matches the tagged Long written by writeValue, so a null storeId comes back as
		// null.
		this.storeId = (Long) in.readValue(Long.class.getClassLoader());
		this.logoUrl = in.readString();
		this.name = in.readString();
		this.content = in.readString();
		this.imageUrl = in.readString();
		this.goodReview = in.readString();
		this.middleReview = in.readString();
		this.badReview = in.readString();
		this.totalReview = in.readString();
		this.fullAddress = in.readString();
		this.address = in.readString();
		this.storeType = in.readString();
		this.tel = in.readString();
		this.beautyName = in.readString();
		this.startTime = in.readString();
		this.endTime = in.readString();
		this.discount = in.readString();
		this.points = in.readString();
		this.customerCode = in.readString();
		this.actived = in.readString();
		// Each boolean takes one byte; any non-zero byte reads as true.
		this.endTimeIsNextDay = in.readByte() != 0;
		this.display = in.readByte() != 0;
		this.isReviewed = in.readByte() != 0;
		this.generalizeUrl = in.readString();
		this.detailUrl = in.readString();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.lastToStore = in.readString();
		this.defaultEmpAccount = in.readString();
		this.defaultEmpHXcode = in.readString();
		this.defaultEmpNickName = in.readString();
		this.defaultEmpPic =  in.readString();
		
	}

	/**
	 * Sets only the name and id; every other field keeps its initialiser, so actived stays "" and
	 * this store sorts before any store whose actived is set.
	 */
	public StoreEntity(String name, long storeId) {
		this.name = name;
		this.storeId = storeId;
	}

	/**
	 * Like the two-argument form, but also sets actived to "1" and stores the logo. Compared with
	 * an entity built by new StoreEntity(name, id), compareTo therefore returns 1.
	 */
	public StoreEntity(String name, long storeId, String url) {
		this.name = name;
		this.storeId = storeId;
		this.actived = "1";
		this.logoUrl = url;
	}

	public String getDefaultEmpAccount() {
		return defaultEmpAccount;
	}

	public void setDefaultEmpAccount(String defaultEmpAccount) {
		this.defaultEmpAccount = defaultEmpAccount;
	}

	public String getDefaultEmpHXcode() {
		return defaultEmpHXcode;
	}

	public void setDefaultEmpHXcode(String defaultEmpHXcode) {
		this.defaultEmpHXcode = defaultEmpHXcode;
	}

	public String getDefaultEmpNickName() {
		return defaultEmpNickName;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDefaultEmpPic() {
		return defaultEmpPic;
	}

	public void setLastToStore(String lastToStore) {
		this.lastToStore = lastToStore;
	}

	public String getLastToStore() {
		return lastToStore;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setDefaultEmpNickName(String defaultEmpNickName) {
		this.defaultEmpNickName = defaultEmpNickName;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setDefaultEmpPic(String defaultEmpPic) {
		this.defaultEmpPic = defaultEmpPic;
	}

	public String getMiddleReview() {
		return middleReview;
	}

	public void setMiddleReview(String middleReview) {
		this.middleReview = middleReview;
	}

	public String getBadReview() {
		return badReview;
	}

	public void setBadReview(String badReview) {
		this.badReview = badReview;
	}

	public String getGeneralizeUrl() {
		return generalizeUrl;
	}

	public void setGeneralizeUrl(String generalizeUrl) {
		this.generalizeUrl = generalizeUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public boolean isReviewed() {
		return isReviewed;
	}

	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}

	/**
	 * 获取店面推荐云
	 */
	public String getActived() {
		return actived;
	}

	/**
	 * 设置店面推荐云
	 */
	public void setActived(String actived) {
		this.actived = actived;
	}

	/**
	 * 是否显示该店面
	 */
	public boolean isDisplay() {
		return display;
	}

	/**
	 * 设置是否显示该店面
	 */
	public void setDisplay(boolean display) {
		this.display = display;
	}

	/**
	 * 设置美容院结束时间是否是跨天
	 */
	public void setEndTimeIsNextDay(boolean endTimeIsNextDay) {
		this.endTimeIsNextDay = endTimeIsNextDay;
	}

	/**
	 * 获取美容院结束时间是否是跨天
	 */
	public boolean isEndTimeIsNextDay() {
		return endTimeIsNextDay;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPoints() {
		return points;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount() {
		return discount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getBeautyName() {
		return beautyName;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public void setBeautyName(String beautyName) {
		this.beautyName = beautyName;
	}

	public String getGoodReview() {
		return goodReview;
	}

	public void setGoodReview(String goodReview) {
		this.goodReview = goodReview;
	}

	public String getTotalReview() {
		return totalReview;
	}

	public void setTotalReview(String totalReview) {
		this.totalReview = totalReview;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	/**
	 * These are aliases of setActived and getActived; both pairs read and write the same actived
	 * field.
	 */
	public void setActiveState(String actived) {
		this.actived = actived;
	}

	public String getActiveState() {
		return actived;
	}

	/**
	 * Prints only part of the fields: middleReview, badReview, fullAddress, the coordinates,
	 * lastToStore and the default-employee fields are left out, and super.toString() is appended
	 * at the end.
	 */
	@Override
	public String toString() {
		return "StoreEntity [storeId=" + storeId + ", logoUrl=" + logoUrl + ", name=" + name + ", content=" + content + ", imageUrl=" + imageUrl + ", goodReview="
				+ goodReview + ", totalReview=" + totalReview + ", address=" + address + ", storeType=" + storeType + ", tel=" + tel + ", beautyName=" + beautyName
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", discount=" + discount + ", points=" + points + ", customerCode=" + customerCode
				+ ", actived=" + actived + ", endTimeIsNextDay=" + endTimeIsNextDay + ", display=" + display + ", isReviewed=" + isReviewed + ", generalizeUrl="
				+ generalizeUrl + ", detailUrl=" + detailUrl + ", toString()=" + super.toString() + "]";
	}

	/**
	 * Null and empty actived count as equal and sort first. Other values compare as text,
	 * character by character: "1" against "2" gives a negative result, and so does "10" against
	 * "9", since '1' comes before '9'.
	 */
	@Override
	public int compareTo(StoreEntity another) {
		if (TextUtils.isEmpty(this.actived)) {
			return TextUtils.isEmpty(another.actived) ? 0 : -1;
		}
		if (TextUtils.isEmpty(another.actived)) {
			return 1;
		}

		int tempResult = this.actived.compareTo(another.actived);

		return tempResult;
	}

    /**
     * The IReview id is storeId, unboxed to a primitive long.
     */
    @Override
    public long getId() {
        return storeId;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes superclass state first, then the fields in the order the parcel constructor reads
	 * them. storeId goes through writeValue so null is allowed, and the three flags follow as 1/0
	 * bytes in the order endTimeIsNextDay, display, isReviewed.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeValue(this.storeId);
		dest.writeString(this.logoUrl);
		dest.writeString(this.name);
		dest.writeString(this.content);
		dest.writeString(this.imageUrl);
		dest.writeString(this.goodReview);
		dest.writeString(this.middleReview);
		dest.writeString(this.badReview);
		dest.writeString(this.totalReview);
		dest.writeString(this.fullAddress);
		dest.writeString(this.address);
		dest.writeString(this.storeType);
		dest.writeString(this.tel);
		dest.writeString(this.beautyName);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		dest.writeString(this.discount);
		dest.writeString(this.points);
		dest.writeString(this.customerCode);
		dest.writeString(this.actived);
		dest.writeByte(endTimeIsNextDay ? (byte) 1 : (byte) 0);
		dest.writeByte(display ? (byte) 1 : (byte) 0);
		dest.writeByte(isReviewed ? (byte) 1 : (byte) 0);
		dest.writeString(this.generalizeUrl);
		dest.writeString(this.detailUrl);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeString(this.lastToStore);
		dest.writeString(this.defaultEmpAccount);
		dest.writeString(this.defaultEmpHXcode);
		dest.writeString(this.defaultEmpNickName);
		dest.writeString(this.defaultEmpPic);
	}
}
