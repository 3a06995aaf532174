/*
 * Bundles what a share needs (a link, title, brief, image URL, a thumbnail Bitmap and a report
 * URL) and can cross an Android Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order, with the Bitmap written and read between imgUrl and reportUrl. The fields are
 * public as well as having getters and setters, so any caller can change them directly.
 */
package com.selnelor.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareEntity implements Parcelable {

    /**
     * TAG is a constant exposed only through the static getTAG; it is not written to the parcel.
     */
    private static final String TAG = "ShareEntity";
    public String shareUrl;
    public String title;
    public String brief;
    public String imgUrl;
    public Bitmap thumb;   //缩略图
    public String reportUrl;

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    @Override
    public String toString() {
        return "ShareEntity{" +
                "shareUrl='" + shareUrl + '\'' +
                ", title='" + title + '\'' +
                ", brief='" + brief + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", thumb=" + thumb +
                ", reportUrl='" + reportUrl + '\'' +
                '}';
    }

    /**
     * Sets only the title; every other field stays null. The empty constructor below leaves all
     * fields null.
     */
    public ShareEntity(String title) {
        this.title = title;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareUrl);
        dest.writeString(this.title);
        dest.writeString(this.brief);
        dest.writeString(this.imgUrl);
        // writeParcelable records the thumbnail's class name along with its data, and a null thumb
        // is written as a null marker that readParcelable turns back into null.
        dest.writeParcelable(this.thumb, flags);
        dest.writeString(this.reportUrl);
    }

    public ShareEntity() {
    }

    protected ShareEntity(Parcel in) {
        this.shareUrl = in.readString();
        this.title = in.readString();
        this.brief = in.readString();
        this.imgUrl = in.readString();
        // The Bitmap class loader lets readParcelable resolve the class name written by
        // writeParcelable.
        this.thumb = in.readParcelable(Bitmap.class.getClassLoader());

        this.reportUrl = in.readString();
    }

    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    public static String getTAG() {
        return TAG;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
