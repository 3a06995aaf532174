/*
 * Holds one banner advert slot: text, image URL, title, link, a fallback resource id and a
 * parameter type. It can be moved between components as a Parcel. writeToParcel fixes the field
 * order as text, imageUrl, title, link, defaultResId, parameterType. The Parcel constructor and
 * readFromParcel both read back in exactly that order, so adding or moving a field means changing
 * all three together. CREATOR builds new instances through the protected Parcel constructor.
 */
package com.selnelor.entity.advert;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerAdvertEntity implements Parcelable {

    private String text;
    private String imageUrl;
    private LinkEntity link;
    private String title;
    /**
     * Stays 0 unless set by the int constructor, the five-argument constructor or the setter.
     */
    private int defaultResId = 0;
    private int parameterType;

    public BannerAdvertEntity() {

    }

    public BannerAdvertEntity(int defaultResId) {
        this.defaultResId = defaultResId;

    }

    public BannerAdvertEntity(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Sets every field except title, which stays null until setTitle is called.
     */
    public BannerAdvertEntity(String text, String imageUrl, LinkEntity link, int defaultResId,
                              int parameterType) {
        this.text = text;
        this.imageUrl = imageUrl;
        this.link = link;
        this.defaultResId = defaultResId;
        this.parameterType = parameterType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Refills an existing instance, so the reads must follow the writeToParcel order. For example,
     * swapping the two readInt calls would exchange defaultResId and parameterType without any
     * error.
     */
    public void readFromParcel(Parcel parcel) {
        this.text = parcel.readString();
        this.imageUrl = parcel.readString();
        this.title = parcel.readString();
        // The link is nested as a Parcelable and resolved with LinkEntity's class loader; a null
        // link written by writeParcelable reads back as null.
        this.link = parcel.readParcelable(LinkEntity.class.getClassLoader());
        this.defaultResId = parcel.readInt();
        this.parameterType = parcel.readInt();
    }

    public int getParameterType() {
        return parameterType;
    }

    public void setParameterType(int parameterType) {
        this.parameterType = parameterType;
    }

    public int getDefaultResId() {
        return defaultResId;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public LinkEntity getLink() {
        return link;
    }

    public void setLink(LinkEntity link) {
        this.link = link;
    }

    @Override
    public String toString() {
        return "AdvertEntity [text=" + text + ", imageUrl=" + imageUrl + ", link=" + link
                + ", defaultResId=" + defaultResId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
        out.writeString(imageUrl);
        out.writeString(title);
        // Passing the caller's flags on lets the nested link write itself under the same flags.
        out.writeParcelable(link, flags);
        out.writeInt(defaultResId);
        out.writeInt(parameterType);
    }

    public static final Parcelable.Creator<BannerAdvertEntity> CREATOR = new Creator<BannerAdvertEntity>() {

        @Override
        public BannerAdvertEntity createFromParcel(Parcel source) {
            return new BannerAdvertEntity(source);
        }

        @Override
        public BannerAdvertEntity[] newArray(int size) {
            return new BannerAdvertEntity[size];
        }
    };

    /**
     * Repeats the reads of readFromParcel because CREATOR needs a fresh instance; keep both in
     * step with writeToParcel.
     */
    protected BannerAdvertEntity(Parcel parcel) {
        this.text = parcel.readString();
        this.imageUrl = parcel.readString();
        this.title = parcel.readString();
        this.link = parcel.readParcelable(LinkEntity.class.getClassLoader());
        this.defaultResId = parcel.readInt();
        this.parameterType = parcel.readInt();
    }
}
