/*
 * Holds one promotion activity as plain fields with getters and setters, adds its own fields on
 * top of CollectionEntity, and answers the IShare getters. It travels as a Parcelable.
 * writeToParcel writes the superclass state first and then each field in a fixed order, and the
 * Parcel constructor reads them back in exactly that order, so the two lists must change together.
 * Values are kept as received; getRedPacketId is the only getter that converts, turning its stored
 * text into a long.
 */
package com.selnelor.entity.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnelor.entity.CollectionEntity;
import com.selnelor.entity.IShare;

/**
 * 活动实体类
 */
public class ActivityEntity extends CollectionEntity implements Parcelable, IShare {
    private long publisherId;// 发布者id
    private String sendTime;// 推荐时间
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String publisher;// 发布者名字
    private String thumbUrl;// 缩略图
    private String activityUrl;// 活动所在url
    private long id;// 活动id
    private String title;// 活动标题
    private String brief;// 活动内容
    private long takeNumber;// 领取数量
    private long repostTimes;// 总转发次数
    private int isReaded;// 是否已读
    private long readTimes;// 当日阅读次数
    private String expireDate;// 到期时间
    private String logoUrl;
    /**
     * Stored as text even though getRedPacketId returns a long; the setter and the Parcel keep the
     * text form.
     */
    private String redPacketId;
    private String sendId;
    private String storeId;
    private String storeName;
    private String url;
    private String customerId;
    private String consultant;
    private String publishTime;
    private String schemeUrl;

    /**
     * isReaded is an int rather than a boolean; this class gives no meaning to its values beyond
     * storing and parcelling them.
     */
    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }


    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }


    /**
     * Returns 0 when the text is null or empty; otherwise it parses the text, so "1024" gives
     * 1024L. Text that is not a decimal long, such as "12a" or a number beyond Long.MAX_VALUE,
     * makes Long.parseLong throw NumberFormatException to the caller.
     */
    public long getRedPacketId() {
        long redPacketLong = 0;
        if (TextUtils.isEmpty(redPacketId)) {
            return redPacketLong;
        }
        redPacketLong = Long.parseLong(redPacketId);
        return redPacketLong;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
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

    public String getConsultant() {
        return consultant;
    }

    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public ActivityEntity() {
        super();
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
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

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    @Override
    public long getId() {
        return id;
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

    @Override
    public String getBrief() {
        return brief;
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
    public String getPublishTime() {
        return publishTime;
    }

    /**
     * Both share URL getters return null from this class; url and activityUrl are not used for
     * them.
     */
    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public String getShareReportUrl() {
        return null;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the Parcel constructor calls super(in) before reading
        // its own fields, and a Parcel is read strictly in sequence.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.publisherId);
        dest.writeString(this.sendTime);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.publisher);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.activityUrl);
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.brief);
        dest.writeLong(this.takeNumber);
        dest.writeLong(this.repostTimes);
        // The write types must match the reads: the longs, the int isReaded and the strings pair
        // with readLong, readInt and readString in the same positions, or every later field is
        // read from the wrong bytes.
        dest.writeInt(this.isReaded);
        dest.writeLong(this.readTimes);
        dest.writeString(this.expireDate);
        dest.writeString(this.logoUrl);
        dest.writeString(this.redPacketId);
        dest.writeString(this.sendId);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.url);
        dest.writeString(this.customerId);
        dest.writeString(this.consultant);
        dest.writeString(this.publishTime);
        // schemeUrl is written last and read last; a new field added here must be added at the
        // same spot in the Parcel constructor.
        dest.writeString(this.schemeUrl);
    }

    /**
     * Mirror of writeToParcel, reached through CREATOR.createFromParcel when an instance is
     * rebuilt from a Parcel.
     */
    protected ActivityEntity(Parcel in) {
        super(in);
        this.publisherId = in.readLong();
        this.sendTime = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.publisher = in.readString();
        this.thumbUrl = in.readString();
        this.activityUrl = in.readString();
        this.id = in.readLong();
        this.title = in.readString();
        this.brief = in.readString();
        this.takeNumber = in.readLong();
        this.repostTimes = in.readLong();
        // isReaded is the only int in the sequence; reading it as a long would shift every field
        // after it.
        this.isReaded = in.readInt();
        this.readTimes = in.readLong();
        this.expireDate = in.readString();
        this.logoUrl = in.readString();
        // redPacketId comes back as the raw string, so getRedPacketId's parsing rules still apply
        // after a round trip.
        this.redPacketId = in.readString();
        this.sendId = in.readString();
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.url = in.readString();
        this.customerId = in.readString();
        this.consultant = in.readString();
        this.publishTime = in.readString();
        this.schemeUrl = in.readString();
    }

    /**
     * Lets Parcel-based code rebuild instances; newArray only allocates a null-filled array of the
     * given size.
     */
    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel source) {
            return new ActivityEntity(source);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };

    /**
     * Lists every field of this class but none from CollectionEntity.
     */
    @Override
    public String toString() {
        return "ActivityEntity{" +
                "publisherId=" + publisherId +
                ", sendTime='" + sendTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", publisher='" + publisher + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", brief='" + brief + '\'' +
                ", takeNumber=" + takeNumber +
                ", repostTimes=" + repostTimes +
                ", isReaded=" + isReaded +
                ", readTimes=" + readTimes +
                ", expireDate='" + expireDate + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", redPacketId='" + redPacketId + '\'' +
                ", sendId='" + sendId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", url='" + url + '\'' +
                ", customerId='" + customerId + '\'' +
                ", consultant='" + consultant + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", schemeUrl='" + schemeUrl + '\'' +
                '}';
    }
}
