/*
 * Holds three profile values, nickname, sex and headimgurl, and passes them through a Parcel as a
 * string, an int and a string. writeToParcel and the Parcel constructor both use that order.
 */
package com.selnelor.entity.login;

import android.os.Parcel;
import android.os.Parcelable;

public class WXLoginBean implements Parcelable {


    /**
     * Package-private, so other classes in this package can read or write it directly without the
     * accessors.
     */
    String nickname;


    int sex;


    String headimgurl;


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * Sets all three fields at once; null strings are accepted and are parceled as null.
     */
    public WXLoginBean(String nickname, int sex, String headimgurl) {
        this.nickname = nickname;
        this.sex = sex;
        this.headimgurl = headimgurl;
    }

    @Override
    public String toString() {
        return "WXLoginBean{" +
                "nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeString(this.headimgurl);
    }

    /**
     * Leaves nickname and headimgurl null and sex at 0.
     */
    public WXLoginBean() {
    }

    /**
     * Reads string, int, string to mirror writeToParcel; reordering only one side would mix up
     * nickname and headimgurl.
     */
    protected WXLoginBean(Parcel in) {
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.headimgurl = in.readString();
    }

    /**
     * Parcelable entry point; it rebuilds through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WXLoginBean> CREATOR = new Parcelable.Creator<WXLoginBean>() {
        @Override
        public WXLoginBean createFromParcel(Parcel source) {
            return new WXLoginBean(source);
        }

        @Override
        public WXLoginBean[] newArray(int size) {
            return new WXLoginBean[size];
        }
    };
}
