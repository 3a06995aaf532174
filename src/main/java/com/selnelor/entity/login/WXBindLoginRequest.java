/*
 * Holds account profile fields (sex, clientId, unionid, uuId, headimgurl, nickName, openid,
 * passWord) plus fetch and start numbers for a request built on Request. Most string fields start
 * as empty strings, while clientId and openid start as null, and sex, fetch and start start at 0.
 * Parceling writes Request's part first through super and then the ten fields in declaration
 * order. The Parcel constructor reads them back in that same order.
 */
package com.selnelor.entity.login;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

public class WXBindLoginRequest extends Request implements Parcelable {

    // 性别
    private int sex = 0;
    // 验证码ID
    private String clientId;
    //微信唯一标示
    private String unionid = "";
    // 设备码
    private String uuId = "";
    // 请求个数
    private int fetch = 0;
    //微信头像
    private String headimgurl = "";
    //微信昵称
    private String nickName = "";
    //微信id
    private String openid;
    //密码
    private String passWord = "";
    //起始条数，默认是0
    private int start = 0;

    /**
     * Field initializers run after super(context) returns, so an object built this way starts with
     * the defaults declared above.
     */
    public WXBindLoginRequest(Context context) {
        super(context);
    }

    /**
     * Field initializers run after super(in) but before these reads, so every default is
     * overwritten by the parceled value. For example, a unionid written as null reads back as
     * null, not as the empty-string default.
     */
    protected WXBindLoginRequest(Parcel in) {
        super(in);
        this.sex = in.readInt();
        this.clientId = in.readString();
        this.unionid = in.readString();
        this.uuId = in.readString();
        this.fetch = in.readInt();
        this.headimgurl = in.readString();
        this.nickName = in.readString();
        this.openid = in.readString();
        this.passWord = in.readString();
        this.start = in.readInt();
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public int getFetch() {
        return fetch;
    }

    public void setFetch(int fetch) {
        this.fetch = fetch;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Request writes its fields first, matching super(in) at the start of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        // Ten fields follow in declaration order; any change here needs the same change in the
        // Parcel constructor.
        dest.writeInt(this.sex);
        dest.writeString(this.clientId);
        dest.writeString(this.unionid);
        dest.writeString(this.uuId);
        dest.writeInt(this.fetch);
        dest.writeString(this.headimgurl);
        dest.writeString(this.nickName);
        dest.writeString(this.openid);
        dest.writeString(this.passWord);
        dest.writeInt(this.start);
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null prints as 'null' and an empty default
        // prints as ''.
        return "WXBindLoginRequest{" +
                "sex=" + sex +
                ", clientId='" + clientId + '\'' +
                ", unionid='" + unionid + '\'' +
                ", uuId='" + uuId + '\'' +
                ", fetch=" + fetch +
                ", headimgurl='" + headimgurl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", openid='" + openid + '\'' +
                ", passWord='" + passWord + '\'' +
                ", start=" + start +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable entry point; it rebuilds through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WXBindLoginRequest> CREATOR = new Parcelable.Creator<WXBindLoginRequest>() {
        @Override
        public WXBindLoginRequest createFromParcel(Parcel source) {
            return new WXBindLoginRequest(source);
        }

        @Override
        public WXBindLoginRequest[] newArray(int size) {
            return new WXBindLoginRequest[size];
        }
    };
}
