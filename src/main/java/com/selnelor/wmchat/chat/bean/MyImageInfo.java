/*
 * Holds an image preview's large-image URL, an optional video URL and on-screen bounds for the
 * preview library, and sends them across processes through Parcelable. The Parcel constructor
 * reads the url, then the videoUrl, then the Rect, in the same order that writeToParcel writes
 * them, so the two must always change together.
 */
package com.selnelor.wmchat.chat.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class MyImageInfo implements IThumbViewInfo {
    private String url = "";//大图地址
    private String videoUrl = "";
    private Rect bounds;//原图的坐标尺寸

    /**
     * Bounds start as an empty Rect because writeToParcel calls into bounds; setBounds must not be
     * given null.
     */
    public MyImageInfo() {
        this.bounds = new Rect();
    }

    public MyImageInfo(Parcel in) {
        this.url = in.readString();
        this.videoUrl = in.readString();
        this.bounds = new Rect();
        // The Rect reads its coordinates from the parcel's current position, which is right after
        // the two strings.
        bounds.readFromParcel(in);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }


    @Nullable
    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    //以下为Parcelable 需要实现的方法
    @Override
    public int describeContents() {
        // Zero: none of the parcelled contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.videoUrl);
        this.bounds.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MyImageInfo> CREATOR = new Parcelable.Creator<MyImageInfo>() {
        @Override
        public MyImageInfo createFromParcel(Parcel source) {
            return new MyImageInfo(source);
        }

        @Override
        public MyImageInfo[] newArray(int size) {
            return new MyImageInfo[size];
        }
    };
}
