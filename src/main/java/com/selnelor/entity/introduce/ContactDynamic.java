/*
 * Holds one friend entry with its activity: the friend's picture, nickname, remark name and add
 * date, sales and profit totals as BigDecimal, an id, a remark, a phone and a list of DynamicList
 * entries. Implements Parcelable so an instance can be flattened into a Parcel and rebuilt from
 * it. writeToParcel and the Parcel constructor must walk the fields in the same order, and CREATOR
 * is the hook the framework uses to rebuild objects. Every field is plain mutable state, set
 * through setters or the nine-argument constructor.
 */
package com.selnelor.entity.introduce;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ContactDynamic implements Parcelable {

    //微信头像
    private String wxpic;
    //朋友昵称
    private String nickname;
    //备注
    private String backname;
    //加朋友日期
    private String friendTime;
    //总销售额
    private BigDecimal sumConsumption;
    //总销售利润
    private BigDecimal sumProfit;
    //朋友id
    private long storepartnerid;
    //备注
    private String backMsg;
    //电话
    private String phone;
    //动态
    List<DynamicList> dynamics;

    public String getWxpic() {
        return wxpic;
    }

    public void setWxpic(String wxpic) {
        this.wxpic = wxpic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBackname() {
        return backname;
    }

    public void setBackname(String backname) {
        this.backname = backname;
    }

    public String getFriendTime() {
        return friendTime;
    }

    public void setFriendTime(String friendTime) {
        this.friendTime = friendTime;
    }

    public BigDecimal getSumConsumption() {
        return sumConsumption;
    }

    public void setSumConsumption(BigDecimal sumConsumption) {
        this.sumConsumption = sumConsumption;
    }

    public BigDecimal getSumProfit() {
        return sumProfit;
    }

    public void setSumProfit(BigDecimal sumProfit) {
        this.sumProfit = sumProfit;
    }

    public String getBackMsg() {
        return backMsg;
    }

    public void setBackMsg(String backMsg) {
        this.backMsg = backMsg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<DynamicList> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<DynamicList> dynamics) {
        this.dynamics = dynamics;
    }

    /**
     * Leaves every object field null and storepartnerid at 0, so callers fill the entry through
     * setters.
     */
    public ContactDynamic() {
    }

    public long getStorepartnerid() {
        return storepartnerid;
    }

    public void setStorepartnerid(long storepartnerid) {
        this.storepartnerid = storepartnerid;
    }

    /**
     * Sets every field except storepartnerid, which stays 0 until setStorepartnerid is called. The
     * list is stored by reference, so later changes to the caller's list show up here.
     */
    public ContactDynamic(String wxpic, String nickname, String backname, String friendTime,
                          BigDecimal sumConsumption, BigDecimal sumProfit, String backMsg,
                          String phone, List<DynamicList> dynamics) {
        this.wxpic = wxpic;
        this.nickname = nickname;
        this.backname = backname;
        this.friendTime = friendTime;
        this.sumConsumption = sumConsumption;
        this.sumProfit = sumProfit;
        this.backMsg = backMsg;
        this.phone = phone;
        this.dynamics = dynamics;
    }

    @Override
    public String toString() {
        // The dynamics part relies on the list's own toString, which in turn calls toString on
        // each DynamicList element.
        return "ContactDynamic{" +
                "wxpic='" + wxpic + '\'' +
                ", nickname='" + nickname + '\'' +
                ", backname='" + backname + '\'' +
                ", friendTime='" + friendTime + '\'' +
                ", sumConsumption=" + sumConsumption +
                ", sumProfit=" + sumProfit +
                ", storepartnerid=" + storepartnerid +
                ", backMsg='" + backMsg + '\'' +
                ", phone='" + phone + '\'' +
                ", dynamics=" + dynamics +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * The write order is the wire format: four strings, two BigDecimals, a long, two strings, then
     * the list. Changing one side without the other shifts every later field on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.wxpic);
        dest.writeString(this.nickname);
        dest.writeString(this.backname);
        dest.writeString(this.friendTime);
        // writeSerializable writes the class name followed by the Java-serialized bytes. This is
        // heavier than writeString but keeps the BigDecimal's exact value and scale. A null total
        // is written as a null marker and reads back as null.
        dest.writeSerializable(this.sumConsumption);
        dest.writeSerializable(this.sumProfit);
        dest.writeLong(this.storepartnerid);
        dest.writeString(this.backMsg);
        dest.writeString(this.phone);
        // writeList writes a count and then each element tagged by type; a null list is written
        // with count -1.
        dest.writeList(this.dynamics);
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them. Reading one field early
     * or late shifts every value after it.
     */
    protected ContactDynamic(Parcel in) {
        this.wxpic = in.readString();
        this.nickname = in.readString();
        this.backname = in.readString();
        this.friendTime = in.readString();
        // The cast holds only because the writer put a BigDecimal in this same slot.
        this.sumConsumption = (BigDecimal) in.readSerializable();
        this.sumProfit = (BigDecimal) in.readSerializable();
        this.storepartnerid = in.readLong();
        this.backMsg = in.readString();
        this.phone = in.readString();
        // readList appends into the list it is given, so a fresh ArrayList has to exist first. If
        // dynamics was null when written, the count is -1, nothing is appended, and the field
        // comes back as an empty list rather than null.
        this.dynamics = new ArrayList<DynamicList>();
        // The DynamicList class loader lets the Parcel find the element class while unmarshalling.
        in.readList(this.dynamics, DynamicList.class.getClassLoader());
    }

    /**
     * Parcelable requires this public static field; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<ContactDynamic> CREATOR = new Creator<ContactDynamic>() {
        @Override
        public ContactDynamic createFromParcel(Parcel source) {
            return new ContactDynamic(source);
        }

        @Override
        public ContactDynamic[] newArray(int size) {
            // Used when a Parcel holds a typed array of these objects. The slots start out null.
            return new ContactDynamic[size];
        }
    };
}
