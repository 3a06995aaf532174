/*
 * Holds the query parameters for the activity list request, on top of the shared Request fields
 * built from a Context. Callers set filters and paging values through setters. As a Parcelable,
 * its writeToParcel and Parcel constructor must keep the same field order, starting with the
 * Request part. Nullable ids are parcelled as boxed values, and status is parcelled as its enum
 * ordinal.
 */
package com.selnelor.entity.activity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

/**
 *
 * 优惠活动列表查询请求参数
 *
 */
public class ActivityListRequest extends Request implements Parcelable {
    /**
     * The four ids are boxed Longs that start as null; writeValue and readValue carry that null
     * across a Parcel.
     */
    private Long id; // 通知消息活动id
    private Long redPacketId; // 通知消息红包id
    private Long storeId; // 美发店id
    private Long storeCustomerId; // 顾客id
    private EStatus status; // 状态：SURE-使用、CANCEL-关注、EXPIRED-已过期、NOTEXPIRED-未过去;当为null时查询所有的活动
	private String shareType; // 分享类型：QQ WEIXIN MOMENTS QZON SINA
    private int condition; // 1 表示是刷新; 2 表示是加载更多
    private int start; // 分页查询的起始位置
    private int fetch; // 要查询的条目数量
    /**
     * Defaults to 0 when never set; start, fetch and condition also default to 0.
     */
    private int expireMonth = 0;// 获取指定（N）月以内的未使用的体验券

    public ActivityListRequest(Context context) {
        super(context);
    }

    public int getExpireMonth() {
        return expireMonth;
    }

    public void setExpireMonth(int expireMonth) {
        this.expireMonth = expireMonth;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Converts through text: 7 becomes "7" and then 7L, the same value a widening cast would give.
     * Because this int overload sits beside setId(Long), a plain int argument picks this one.
     */
    public void setId(int id) {
        this.id = Long.valueOf(id + "");
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getFetch() {
        return fetch;
    }

    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(Long redPacketId) {
        this.redPacketId = redPacketId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getStoreCustomerId() {
        return storeCustomerId;
    }

    public void setStoreCustomerId(Long storeCustomerId) {
        this.storeCustomerId = storeCustomerId;
    }

    public EStatus getStatus() {
        return status;
    }

    public void setStatus(EStatus status) {
        this.status = status;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeValue(this.redPacketId);
        dest.writeValue(this.storeId);
        dest.writeValue(this.storeCustomerId);
        // A null status is written as -1, which no ordinal can equal; otherwise the ordinal is
        // written, so EXPIRED becomes 2.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.shareType);
        dest.writeInt(this.condition);
        dest.writeInt(this.start);
        dest.writeInt(this.fetch);
        dest.writeInt(this.expireMonth);
    }

    protected ActivityListRequest(Parcel in) {
        super(in);
        // readValue returns null for an id written as null, so an unset id is still null after a
        // round trip.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.redPacketId = (Long) in.readValue(Long.class.getClassLoader());
        this.storeId = (Long) in.readValue(Long.class.getClassLoader());
        this.storeCustomerId = (Long) in.readValue(Long.class.getClassLoader());
        int tmpStatus = in.readInt();
        // Maps the ordinal back through EStatus.values(), so the enum's declaration order must be
        // the same on both sides; -1 restores null.
        this.status = tmpStatus == -1 ? null : EStatus.values()[tmpStatus];
        this.shareType = in.readString();
        this.condition = in.readInt();
        this.start = in.readInt();
        this.fetch = in.readInt();
        this.expireMonth = in.readInt();
    }

    /**
     * Lets Parcel-based code rebuild the request through the protected Parcel constructor.
     */
    public static final Creator<ActivityListRequest> CREATOR = new Creator<ActivityListRequest>() {
        @Override
        public ActivityListRequest createFromParcel(Parcel source) {
            return new ActivityListRequest(source);
        }

        @Override
        public ActivityListRequest[] newArray(int size) {
            return new ActivityListRequest[size];
        }
    };

    @Override
    public String toString() {
        return "ActivityListRequest{" +
                "id=" + id +
                ", redPacketId=" + redPacketId +
                ", storeId=" + storeId +
                ", storeCustomerId=" + storeCustomerId +
                ", status=" + status +
                ", shareType='" + shareType + '\'' +
                ", condition=" + condition +
                ", start=" + start +
                ", fetch=" + fetch +
                ", expireMonth=" + expireMonth +
                '}';
    }
}
