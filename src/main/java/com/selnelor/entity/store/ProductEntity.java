/*
 * Holds one store product and passes it between Android components as a Parcelable, while also
 * acting as a review target and a share item through IReview and IShare. The parcel constructor
 * and CREATOR rebuild an instance by calling readFromParcel, which reads the parent PraiseEntity's
 * fields first and then this class's fields in a fixed order. writeToParcel writes them in exactly
 * the same order, so adding, removing or reordering a field in one method needs the same change in
 * the other. Prices, discounts, scores and dates are held as strings, not numbers.
 */
package com.selnelor.entity.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.IShare;
import com.selnelor.entity.PraiseEntity;
import com.selnelor.entity.review.IReview;

import java.util.ArrayList;

public class ProductEntity extends PraiseEntity implements IReview, IShare {

	/**
	 * Product id, also returned by getId; parcelled as a long so its full range survives.
	 */
	private long id;
	/**
	 * After unparcelling this always refers to a new list that readStringList has filled.
	 */
	private ArrayList<String> detailUrls;
	private String productCode;
	private String productName;
	private String productPic;
	private String position;
	private String serviceDate;
	private String category;
	private String specification;
	private String unit;
	private String unitName;//单位名称
	private String fitPeople;
	private String price;
	private String discount;
	private String discountStartdate;
	private String discountEnddate;
	private String exchangeScore;
	private boolean isFeatured;
	/**
	 * Stays 0 until it is set or read from a parcel.
	 */
	private int goodCommentTimes = 0;
	private String productIntro;
	/**
	 * Defaults to false; parcelled as the int 1 or 0.
	 */
	private boolean isReviewed = false;
	private String mobilePic;
	private String isAgent;//标识产品是否是可预约产品
	/**
	 * Also returned by getShareUrl as the link to share.
	 */
	private String linkUrl;//分享链接

	
	public ProductEntity() {

	}

	/**
	 * Builds an empty instance through the parent's no-argument constructor, then fills every
	 * field from the parcel; CREATOR uses it.
	 */
	protected ProductEntity(Parcel in) {
		super();
		readFromParcel(in);
	}
	
	@Override
	public void readFromParcel(Parcel in) {
		// The parent's fields come first in the stream, so this call must stay ahead of every read
		// below.
		super.readFromParcel(in);
		this.id = in.readLong();
		this.category = in.readString();
		this.discount= in.readString();
		this.discountEnddate= in.readString();
		this.discountStartdate= in.readString();
		this.exchangeScore=in.readString();
		this.fitPeople=in.readString();
		this.position= in.readString();
		this.price=in.readString();
		this.productCode=in.readString();
		this.productName=in.readString();
		this.productPic=in.readString();
		this.serviceDate= in.readString();
		this.specification=in.readString();
		this.unit=in.readString();
		// Booleans travel as ints: only 1 reads back as true, and 0 or any other value gives
		// false.
		this.isFeatured= (in.readInt() == 1 ? true : false);
		// readStringList fills a list it is given, so a fresh one is created first; this means
		// detailUrls is never null after this method.
		this.detailUrls = new ArrayList<String>();
		in.readStringList(detailUrls);
		this.goodCommentTimes = in.readInt();
		this.productIntro=in.readString();
		this.isReviewed = (in.readInt() == 1 ? true : false);
		this.unitName = in.readString();
		this.mobilePic = in.readString();
		this.isAgent = in.readString();
		this.linkUrl = in.readString();
	}
	
	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getIsAgent() {
		return isAgent;
	}

	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	public String getMobilePic() {
		return mobilePic;
	}

	public void setMobilePic(String mobilePic) {
		this.mobilePic = mobilePic;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public boolean isReviewed() {
		return isReviewed;
	}

	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}

	public ArrayList<String> getDetailUrls() {
		return detailUrls;
	}

	public void setDetailUrls(ArrayList<String> detailUrls) {
		this.detailUrls = detailUrls;
	}

	/**
	 * Returns this product's own id rather than any id kept by the parent.
	 */
	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getFitPeople() {
		return fitPeople;
	}

	public void setFitPeople(String fitPeople) {
		this.fitPeople = fitPeople;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscountStartdate() {
		return discountStartdate;
	}

	public void setDiscountStartdate(String discountStartdate) {
		this.discountStartdate = discountStartdate;
	}

	public String getDiscountEnddate() {
		return discountEnddate;
	}

	public void setDiscountEnddate(String discountEnddate) {
		this.discountEnddate = discountEnddate;
	}

	public String getExchangeScore() {
		return exchangeScore;
	}

	public void setExchangeScore(String exchangeScore) {
		this.exchangeScore = exchangeScore;
	}

	public boolean isFeatured() {
		return isFeatured;
	}

	public void setFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}
	
	public int getGoodCommentTimes() {
		return goodCommentTimes;
	}

	public void setGoodCommentTimes(int goodCommentTimes) {
		this.goodCommentTimes = goodCommentTimes;
	}
	
	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}
	
	public String getProductIntro() {
		return productIntro;
	}
	
	/**
	 * Must mirror readFromParcel exactly: parent fields first, then the same 24 values in the same
	 * order and types, because a mismatch shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(this.id);
		dest.writeString(this.category);
		dest.writeString(this.discount);
		dest.writeString(this.discountEnddate);
		dest.writeString(this.discountStartdate);
		dest.writeString(exchangeScore);
		dest.writeString(this.fitPeople);
		dest.writeString(this.position);
		dest.writeString(this.price);
		dest.writeString(this.productCode);
		dest.writeString(this.productName);
		dest.writeString(this.productPic);
		dest.writeString(this.serviceDate);
		dest.writeString(this.specification);
		dest.writeString(this.unit);
		// Written as 1 for true and 0 for false, matching the == 1 test on read.
		dest.writeInt(this.isFeatured ? 1 : 0);
		dest.writeStringList(detailUrls);
		dest.writeInt(this.goodCommentTimes);
		dest.writeString(this.productIntro);
		dest.writeInt(this.isReviewed ? 1 : 0);
		dest.writeString(this.unitName);
		dest.writeString(this.mobilePic);
		dest.writeString(this.isAgent);
		dest.writeString(this.linkUrl);
	}

	/**
	 * Returns 0 because no file descriptors are written, so no special content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by Parcelable: builds products through the protected parcel constructor and
	 * allocates typed arrays for batches.
	 */
	public static final Parcelable.Creator<ProductEntity> CREATOR = new Parcelable.Creator<ProductEntity>() {

		@Override
		public ProductEntity createFromParcel(Parcel source) {
			return new ProductEntity(source);
		}

		@Override
		public ProductEntity[] newArray(int size) {
			return new ProductEntity[size];
		}
	};
	
	@Override
	public String toString() {
		return "ProductEntity [id=" + id + ", detailUrls=" + detailUrls
				+ ", productCode=" + productCode + ", productName="
				+ productName + ", productPic=" + productPic + ", position="
				+ position + ", serviceDate=" + serviceDate + ", category="
				+ category + ", specification=" + specification + ", unit="
				+ unit + ", unitName=" + unitName + ", fitPeople=" + fitPeople
				+ ", price=" + price + ", discount=" + discount
				+ ", discountStartdate=" + discountStartdate
				+ ", discountEnddate=" + discountEnddate + ", exchangeScore="
				+ exchangeScore + ", isFeatured=" + isFeatured
				+ ", goodCommentTimes=" + goodCommentTimes + ", productIntro="
				+ productIntro + ", isReviewed=" + isReviewed + ", mobilePic="
				+ mobilePic + ", isAgent=" + isAgent + ", linkUrl=" + linkUrl
				+ ", toString()=" + super.toString() + "]";
	}

	/**
	 * getName and getTitle both return productName, so both interfaces report the same text.
	 */
	@Override
	public String getName() {
		return productName;
	}

	@Override
	public String getTitle() {
		return productName;
	}

    /**
     * Shares linkUrl, so it returns null when no link has been set.
     */
    @Override
    public String getShareUrl() {
        return linkUrl;
    }

	/**
	 * Always reports 0, because a product keeps no publisher id.
	 */
	@Override
	public long getPublisherId() {
		return 0;
	}

	/**
	 * This brief and the share report URL below both return null; only the name, title, thumbnail
	 * and share URL come from fields.
	 */
	@Override
	public String getBrief() {
		return null;
	}

	@Override
	public String getThumbUrl() {
		// The thumbnail comes from productPic, not from mobilePic.
		return productPic;
	}

	@Override
	public String getShareReportUrl() {
		return null;
	}

}
