/*
 * Holds one scheme's publisher, publish time, thumbnail and scheme URLs, title, brief and three
 * counters, and carries them through an Android Parcel on top of the CollectionEntity fields.
 * writeToParcel writes the base fields first and then this class's own fields in a fixed order.
 * CREATOR builds a new instance through a constructor that calls readFromParcel, which reads the
 * fields back in that same order. The IShare methods reuse these fields: getShareUrl returns
 * schemeUrl and getShareReportUrl comes from UrlUtils.
 */
package com.selnelor.entity.scheme;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.CollectionEntity;
import com.selnelor.entity.IShare;
import com.selnelor.utils.UrlUtils;

public class SchemeEntity extends CollectionEntity implements IShare {
    private long publisherId;
    private String publishTime;
    private String publisher;
    private String thumbUrl;
    private String schemeUrl;
    private long id;
    private String title;
    private String brief;
    private long takeNumber;
    private long repostTimes;
    private long readTimes;
    
    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * protected Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<SchemeEntity> CREATOR = new Parcelable.Creator<SchemeEntity>() {
        @Override
        public SchemeEntity createFromParcel(Parcel source) {
            return new SchemeEntity(source);
        }

        @Override
        public SchemeEntity[] newArray(int size) {
            return new SchemeEntity[size];
        }
    };
    
    public SchemeEntity() {
    }

    /**
     * Protected, so only CREATOR, subclasses and classes in this package can create instances from
     * a Parcel this way.
     */
    protected SchemeEntity(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Base fields come first because writeToParcel writes them first; reading them later would
        // shift every value.
        super.readFromParcel(in);
        // Each read must match the type and position of its write below. For example, publisherId
        // is the first long after the base fields, so swapping it with publishTime would read a
        // string where a long was written.
        publisherId = in.readLong();
        publishTime =in.readString();
        publisher = in.readString();
        thumbUrl = in.readString();
        schemeUrl = in.readString();
        id = in.readLong();
        title = in.readString();
        brief = in.readString();
        takeNumber = in.readLong();
        repostTimes = in.readLong();
        readTimes = in.readLong();
    }
    
    @Override
    public String toString() {
        return "SchemeEntity [publisherId=" + publisherId + ", publishTime=" + publishTime + ", publisher=" + publisher
                + ", thumbUrl=" + thumbUrl + ", schemeUrl=" + schemeUrl + ", id=" + id + ", title=" + title
                + ", brief=" + brief + ", takeNumber=" + takeNumber + ", repostTimes=" + repostTimes + ", readTimes="
                + readTimes + ", toString()=" + super.toString() + "]";
    }

    @Override
    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    @Override
    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public long getTakeNumber() {
        return takeNumber;
    }

    public void setTakeNumber(long takeNumber) {
        this.takeNumber = takeNumber;
    }

    public long getRepostTimes() {
        return repostTimes;
    }

    public void setRepostTimes(long repostTimes) {
        this.repostTimes = repostTimes;
    }

    public long getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(long readTimes) {
        this.readTimes = readTimes;
    }

    @Override
    public long getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its fields before these, and the order must mirror readFromParcel
        // exactly, so any field added here needs the same read at the same position there.
        super.writeToParcel(dest, flags);
        dest.writeLong(publisherId);
        dest.writeString(publishTime);
        dest.writeString(publisher);
        dest.writeString(thumbUrl);
        dest.writeString(schemeUrl);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeLong(takeNumber);
        dest.writeLong(repostTimes);
        dest.writeLong(readTimes);
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String getShareUrl() {
        // The share URL is the scheme URL itself, so changing schemeUrl also changes what is
        // shared.
        return schemeUrl;
    }

    @Override
    public String getBrief() {
        return brief;
    }

    @Override
    public String getShareReportUrl() {
        // The report URL comes from UrlUtils and does not depend on any field of this instance.
        return UrlUtils.getSchemeShareReportUrl();
    }

    @Override
    public long getId() {
        return id;
    }
    
}
