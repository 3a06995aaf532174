/*
 * Carries the fields of one profile-change request on top of the shared Request data. Each Context
 * constructor takes a state code, for which the CHANGE_ constants supply five values. It fills
 * only the fields for one kind of change: sex, nickname, old and new password, code and new phone,
 * or birth date. One constructor sets device details without a Context instead. The fields are
 * parcelled after the Request part, in a fixed order that the Parcel constructor reads back.
 */
package com.selnelor.entity;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.commonlib.utils.DeviceUtils;
import com.selnelor.entity.base.Request;

public class replaceInfoRequest extends Request {
    public static final int CHANGE_PHONE = 1;//修改手机
    public static final int CHANGE_NAME = 2;//修改昵称
    public static final int CHANGE_PSW = 3;//修改密码
    public static final int CHANGE_BIRTHDAY = 4;//修改生日
    public static final int CHANGE_SEX = 5;  //修改性别

    String code; // 验证码
    Integer fetch; // 分页请求获取的条目数
    String newNickName; // 昵称
    String newPassWord; // 新密码
    String newPhone; // 新手机号
    String oldPassWord; // 原始密码
    int start; // 分页请求的起始位置
    String birthDate;// 生日

    /**
     * Set by every constructor that takes a Context; the device-info constructor leaves it at 0.
     */
    int state;

    /**
     * Boxed Integer that stays null unless the sex constructor or setSex assigns it.
     */
    Integer sex;


    /**
     * Used for the sex change. sex is kept as an Integer but getSex unboxes it to int.
     */
    public replaceInfoRequest(Context context, int sex, int state) {
        super(context);

        // Parameter order is sex then state, and both are ints, so swapping them still compiles;
        // for example, (context, CHANGE_SEX, 1) stores 5 as sex and 1 as state.
        this.state = state;
        this.sex = sex;
    }

    //查询区域，修改昵称
    public replaceInfoRequest(Context context, int state, String nickName) {
        super(context);

        // Chosen by an int followed by a String; the string is stored as the new nickname.
        this.state = state;
        this.newNickName = nickName;
    }

    /**
     * 用于修改密码
     *
     * @param context
     * @param state
     * @param oldPsw
     * @param newPsw
     */
    public replaceInfoRequest(Context context, int state, String oldPsw,
                              String newPsw) {
        super(context);

        // Only state and the two password fields are set; code, newPhone and the rest stay null or
        // 0.
        this.state = state;
        this.oldPassWord = oldPsw;
        this.newPassWord = newPsw;
    }

    /**
     * 获取设备信息
     */
    public replaceInfoRequest(String versionCode) {
        // No Context is passed, so Request's no-argument constructor builds the base part and
        // these setters fill it. The argument named versionCode is stored through setPhone, while
        // the version code itself comes from DeviceUtils.
        setDeviceType("Android");
        setOSVersion(Build.VERSION.RELEASE);
        setVersionCode(DeviceUtils.getVersionCode());
        setPhone(versionCode);
    }

    public replaceInfoRequest(int state, String Code, String newPhone, Context context) {
        super(context);

        // The Context comes last here, which sets this overload apart from the others that start
        // with a Context.
        this.state = state;
        this.code = Code;
        this.newPhone = newPhone;
    }

    public replaceInfoRequest(Context context, String Code, int state) {
        super(context);

        // The string argument is stored as birthDate, which getBirthday and setBirthday read and
        // write.
        this.state = state;
        this.birthDate = Code;
    }

    @Override
    public String toString() {
        return "replaceInfoRequest{" +
                "code='" + code + '\'' +
                ", fetch=" + fetch +
                ", newNickName='" + newNickName + '\'' +
                ", newPassWord='" + newPassWord + '\'' +
                ", newPhone='" + newPhone + '\'' +
                ", oldPassWord='" + oldPassWord + '\'' +
                ", start=" + start +
                ", state=" + state +
                '}';
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getFetch() {
        return fetch;
    }

    public void setFetch(Integer fetch) {
        this.fetch = fetch;
    }

    public String getNewNickName() {
        return newNickName;
    }

    public void setNewNickName(String newNickName) {
        this.newNickName = newNickName;
    }

    public String getNewPassWord() {
        return newPassWord;
    }

    public void setNewPassWord(String newPassWord) {
        this.newPassWord = newPassWord;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public String getOldPassWord() {
        return oldPassWord;
    }

    public void setOldPassWord(String oldPassWord) {
        this.oldPassWord = oldPassWord;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getBirthday() {
        return birthDate;
    }

    public void setBirthday(String birthDate) {
        this.birthDate = birthDate;
    }
    /**
     * Unboxes sex, so calling this on a request whose sex is still null throws
     * NullPointerException.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Request's fields go first because the Parcel constructor calls super(in) before its own
        // reads; each later read must match this order and the write method used.
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
        // fetch and sex use writeValue so that a null Integer survives the Parcel; start and state
        // are primitive ints written with writeInt.
        dest.writeValue(this.fetch);
        dest.writeString(this.newNickName);
        dest.writeString(this.newPassWord);
        dest.writeString(this.newPhone);
        dest.writeString(this.oldPassWord);
        dest.writeInt(this.start);
        dest.writeInt(this.state);
        dest.writeString(this.birthDate);
        dest.writeValue(this.sex);
    }

    protected replaceInfoRequest(Parcel in) {
        super(in);
        this.code = in.readString();
        this.fetch = (Integer) in.readValue(Integer.class.getClassLoader());
        this.newNickName = in.readString();
        this.newPassWord = in.readString();
        this.newPhone = in.readString();
        this.oldPassWord = in.readString();
        this.start = in.readInt();
        this.state = in.readInt();
        this.birthDate = in.readString();
        // readValue returns null for a sex written as null, so the field stays unset after a round
        // trip.
        this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Lets Parcel-based code rebuild a request through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<replaceInfoRequest> CREATOR = new Parcelable.Creator<replaceInfoRequest>() {
        @Override
        public replaceInfoRequest createFromParcel(Parcel source) {
            return new replaceInfoRequest(source);
        }

        @Override
        public replaceInfoRequest[] newArray(int size) {
            return new replaceInfoRequest[size];
        }
    };
}
