/*
 * Models a red packet tied to a store and exposes it both as a shareable item through IShare and
 * as a Parcelable. The IShare getters return its own fields: title, wish as the brief, url as the
 * share link, logoUrl as the thumbnail and storeId as the publisher. The report URL comes from
 * UrlUtils instead. writeToParcel and readFromParcel handle twelve fields in one fixed order.
 * displayRule, expireDate and isChecked are not among them, so a copy rebuilt from a Parcel holds
 * false, 0 and false for those fields.
 */
package com.selnelor.entity.redpacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.IShare;
import com.selnelor.utils.UrlUtils;

public class RedPacketEntity implements IShare, Parcelable {
    private long id;
    private float singleMoney;
    private long expireDate;
    private String expireDateStr;
    private String instructions;
    private long storeId;
    private String storeName;
    private String title;
    private String logoUrl;
    private String url;
    /**
     * Starts false and is never parceled, so an instance rebuilt through CREATOR always has false
     * here, whatever the sender held.
     */
    private boolean displayRule = false;
    private String customerId;
    private String wish;
    /**
     * The two constants below give 0 and 1 for this field. setUse stores any int without checking
     * it.
     */
    private int isUse;

    public static final int RED_PACKET_NOT_USE = 0;// 0
    /**
     * Derived from the previous constant, so it is 0 + 1 = 1. Changing RED_PACKET_NOT_USE shifts
     * this value as well.
     */
    public static final int RED_PACKET_ALREADY_USE = RED_PACKET_NOT_USE + 1;// 1

    public RedPacketEntity() {
    }

    /**
     * Used by CREATOR. Field initializers run before readFromParcel, so displayRule is false here
     * rather than a value from the parcel.
     */
    protected RedPacketEntity(Parcel in) {
        readFromParcel(in);
    }

    /**
     * @return the isUse
     */
    public int isUse() {
        // Returns the raw int rather than a boolean; callers compare it with RED_PACKET_NOT_USE or
        // RED_PACKET_ALREADY_USE.
        return isUse;
    }

    /**
     * @param isUse the isUse to set
     */
    public void setUse(int isUse) {
        this.isUse = isUse;
    }

    /**
     * @return the wish
     */
    public String getWish() {
        return wish;
    }

    /**
     * @param wish the wish to set
     */
    public void setWish(String wish) {
        this.wish = wish;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the isDisplayRule
     */
    public boolean isDisplayRule() {
        return displayRule;
    }

    /**
     * @param isDisplayRule the isDisplayRule to set
     */
    public void setDisplayRule(boolean isDisplayRule) {
        this.displayRule = isDisplayRule;
    }

    /**
     * @return the singleMoney
     */
    public float getSingleMoney() {
        return singleMoney;
    }

    /**
     * @param singleMoney the singleMoney to set
     */
    public void setSingleMoney(float singleMoney) {
        this.singleMoney = singleMoney;
    }


    /**
     * @return the dateStr
     */
    public String getExpireDateStr() {
        return expireDateStr;
    }

    /**
     * @param dateStr the dateStr to set
     */
    public void setExpireDateStr(String dateStr) {
        this.expireDateStr = dateStr;
    }

    /**
     * @return the instructions
     */
    public String getInstructions() {
        return instructions;
    }

    /**
     * @param instructions the instructions to set
     */
    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * @return the storeName
     */
    public String getStoreName() {
        return storeName;
    }

    /**
     * @param storeName the storeName to set
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * @return the logoUrl
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * @param logoUrl the logoUrl to set
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * 分享时使用的Id
     *
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 分享时使用的Title
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public long getId() {
        // The same value that setId stores, returned here as the IShare identifier.
        return id;
    }

    @Override
    public String getShareReportUrl() {
        // Reads no field of this instance; the value comes entirely from UrlUtils.
        return UrlUtils.getRedPacketShareReportUrl();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getBrief() {
        // The share brief is the wish text, so a null wish gives a null brief.
        return wish;
    }

    @Override
    public String getShareUrl() {
        return url;
    }

    @Override
    public String getThumbUrl() {
        return logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout: readFromParcel reads the same twelve values in the
        // same sequence. A new field must be added at the same position in both methods, or every
        // later read is misaligned.
        dest.writeLong(id);
        dest.writeFloat(singleMoney);
        dest.writeString(expireDateStr);
        dest.writeString(instructions);
        dest.writeString(storeName);
        dest.writeString(title);
        dest.writeString(logoUrl);
        dest.writeString(url);
        dest.writeLong(storeId);
        dest.writeString(customerId);
        dest.writeString(wish);
        dest.writeInt(isUse);
    }

    /**
     * Public, so it can also refill an existing instance. It must mirror writeToParcel exactly,
     * because a long read where a string was written corrupts all following fields.
     */
    public void readFromParcel(Parcel source) {
        id = source.readLong();
        singleMoney = source.readFloat();
        expireDateStr = source.readString();
        instructions = source.readString();
        storeName = source.readString();
        title = source.readString();
        logoUrl = source.readString();
        url = source.readString();
        storeId = source.readLong();
        customerId = source.readString();
        wish = source.readString();
        isUse = source.readInt();
    }

    public static final Creator<RedPacketEntity> CREATOR = new Creator<RedPacketEntity>() {

        @Override
        public RedPacketEntity[] newArray(int size) {
            return new RedPacketEntity[size];
        }

        @Override
        public RedPacketEntity createFromParcel(Parcel source) {
            return new RedPacketEntity(source);
        }
    };

    @Override
    public String toString() {
        return "RedPacketEntity [id=" + id + ", singleMoney=" + singleMoney + ", expireDateStr=" + expireDateStr + ", instructions=" + instructions + ", storeId=" + storeId + ", storeName=" + storeName + ", title=" + title + ", logoUrl=" + logoUrl + ", url=" + url + ", displayRule=" + displayRule + ", customerId=" + customerId + ", wish=" + wish
                + ", isUse=" + isUse + "]";
    }

    /**
     * Public mutable flag that is neither parceled nor printed by toString, so any copy made
     * through CREATOR starts with false.
     */
    public boolean isChecked;

    @Override
    public long getPublisherId() {
        // The publisher reported to IShare is the store, not the customer.
        return storeId;
    }
}
