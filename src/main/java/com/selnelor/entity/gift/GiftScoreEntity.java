/*
 * Holds one gift record as plain fields with getters and setters, and lets it cross Android
 * component boundaries as a Parcelable. writeToParcel flattens the fields in a fixed sequence, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same sequence. The two
 * lists must stay aligned field for field, or every value after the first mismatch lands in the
 * wrong field or is read as the wrong type.
 */
package com.selnelor.entity.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftScoreEntity implements Parcelable {

    private double beanRequired;
    private String code;
    private String content;
    private String detaiUrl;
    private double discountPrice;
    private String giftIntro;
    private int id;
    private String name;
    private String prcture;
    /**数量**/
    private int quantity;
    private int source;
    private String storeId;
    private String storeName;
    private double totalIntegral;

    public double getBeanRequired() {
        return beanRequired;
    }

    public void setBeanRequired(double beanRequired) {
        this.beanRequired = beanRequired;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetaiUrl() {
        return detaiUrl;
    }

    public void setDetaiUrl(String detaiUrl) {
        this.detaiUrl = detaiUrl;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getGiftIntro() {
        return giftIntro;
    }

    public void setGiftIntro(String giftIntro) {
        this.giftIntro = giftIntro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrcture() {
        return prcture;
    }

    public void setPrcture(String prcture) {
        this.prcture = prcture;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public double getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(double totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor, so no
        // special-contents flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: doubles, strings and ints are interleaved exactly
        // as the constructor below reads them, so totalIntegral is the third double written and
        // also the third readDouble call.
        dest.writeDouble(this.beanRequired);
        // String fields may be null; writeString and readString carry a null through unchanged.
        dest.writeString(this.code);
        dest.writeString(this.content);
        dest.writeString(this.detaiUrl);
        dest.writeDouble(this.discountPrice);
        dest.writeString(this.giftIntro);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.prcture);
        dest.writeInt(this.quantity);
        dest.writeInt(this.source);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeDouble(this.totalIntegral);
    }

    /**
     * No-argument constructor for code that fills the object through setters; every field then
     * starts at its Java default of 0, 0.0 or null.
     */
    public GiftScoreEntity() {
    }

    /**
     * Rebuilds an instance from a parcel. It is protected, so other code goes through CREATOR, and
     * each read must match the type and position of the corresponding write in writeToParcel.
     */
    protected GiftScoreEntity(Parcel in) {
        this.beanRequired = in.readDouble();
        this.code = in.readString();
        this.content = in.readString();
        this.detaiUrl = in.readString();
        this.discountPrice = in.readDouble();
        this.giftIntro = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
        this.prcture = in.readString();
        this.quantity = in.readInt();
        this.source = in.readInt();
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.totalIntegral = in.readDouble();
    }

    /**
     * Android unmarshalling looks this field up by the name CREATOR, so it must stay public,
     * static and named exactly so.
     */
    public static final Parcelable.Creator<GiftScoreEntity> CREATOR = new Parcelable.Creator<GiftScoreEntity>() {
        @Override
        public GiftScoreEntity createFromParcel(Parcel source) {
            return new GiftScoreEntity(source);
        }

        @Override
        public GiftScoreEntity[] newArray(int size) {
            // Returns an array of the requested size filled with null, used when a typed array of
            // these objects is read from a parcel.
            return new GiftScoreEntity[size];
        }
    };
}
