/*
 * Stores one push notification as a LitePal row, since the class extends DataSupport, and also
 * lets it be passed between Android components as a Parcel. It holds the message text, title and
 * ids, receive and display times, the store logo, name and link, a bill number and time, a confirm
 * value and several read or type markers, mostly through plain getters and setters. writeToParcel
 * and the protected Parcel constructor move all nineteen fields in one fixed order that differs
 * from the declaration order, so the two must change together.
 */
package com.selnelor.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class PushMessageDB extends DataSupport implements Parcelable {

    /**
     * Named int values for the read state. A new object's isRead starts at 0, the same value as
     * UNREAD.
     */
    public final static int READ = 100;
    public final static int UNREAD = 0;

    //logo
    private String msg_logourl;
    //单号
    private String msg_billno;
    //店名
    private String msg_storenamezoon;
    //时间
    private String msg_billtime;

    private String yuyuetime;
    //跳转的地址
    private String msg_storeurl;
    //入口类型与是否已读
    private int enterTypeAndisRead;
    /**
     * Kept alongside the int enterTypeAndisRead but as text. The two are set separately, and
     * nothing here keeps them in step.
     */
    private String isReadAndType;

    private int msg_confirm ;


    /**
     * An int id separate from the long msg_id. Both are parceled, and neither is tied to the other
     * here.
     */
    private int _id;

    /**
     * The receive time is a long, while msg_time and msg_billtime are strings, and nothing here
     * converts between them.
     */
    private long receive_time;
    private int isRead;
    private String msg_time;
    private int msg_type;

    private String msg_content;

    private String msg_index;
    private String msg_title;
    private long msg_id;
    private String user_phone;

    /**
     * Builds an empty message whose fields start as null, 0 or 0L until the setters fill them.
     */
    public PushMessageDB() {
    }

    /**
     * Returns the int confirm value despite the "is" prefix, so callers compare it to a number
     * rather than test it as a boolean.
     */
    public int isMsg_confirm() {
        return msg_confirm;
    }

    public void setMsg_confirm(int msg_confirm) {
        this.msg_confirm = msg_confirm;
    }

    public String getYuyuetime() {
        return yuyuetime;
    }

    public void setYuyuetime(String yuyuetime) {
        this.yuyuetime = yuyuetime;
    }

    public String getIsReadAndType() {
        return isReadAndType;
    }

    public void setIsReadAndType(String isReadAndType) {
        this.isReadAndType = isReadAndType;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(long receive_time) {
        this.receive_time = receive_time;
    }

    public int getEnterTypeAndisRead() {
        return enterTypeAndisRead;
    }

    public void setEnterTypeAndisRead(int enterTypeAndisRead) {
        this.enterTypeAndisRead = enterTypeAndisRead;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_index() {
        return msg_index;
    }

    public void setMsg_index(String msg_index) {
        this.msg_index = msg_index;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public long getMsg_id() {
        return msg_id;
    }

    /**
     * Returns the stored int, and setIsRead accepts any int, not only READ or UNREAD.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getMsg_logourl() {
        return msg_logourl;
    }

    public void setMsg_logourl(String msg_logourl) {
        this.msg_logourl = msg_logourl;
    }

    public String getMsg_billno() {
        return msg_billno;
    }

    public void setMsg_billno(String msg_billno) {
        this.msg_billno = msg_billno;
    }

    public String getMsg_storenamezoon() {
        return msg_storenamezoon;
    }

    public void setMsg_storenamezoon(String msg_storenamezoon) {
        this.msg_storenamezoon = msg_storenamezoon;
    }

    public String getMsg_billtime() {
        return msg_billtime;
    }

    public void setMsg_billtime(String msg_billtime) {
        this.msg_billtime = msg_billtime;
    }

    public String getMsg_storeurl() {
        return msg_storeurl;
    }

    public void setMsg_storeurl(String msg_storeurl) {
        this.msg_storeurl = msg_storeurl;
    }

    @Override
    public String toString() {
        return "PushMessageDB{" +
                "msg_logourl='" + msg_logourl + '\'' +
                ", msg_billno='" + msg_billno + '\'' +
                ", msg_storenamezoon='" + msg_storenamezoon + '\'' +
                ", msg_billtime='" + msg_billtime + '\'' +
                ", enterTypeAndisRead=" + enterTypeAndisRead +
                ", isReadAndType='" + isReadAndType + '\'' +
                ", _id=" + _id +
                ", receive_time=" + receive_time +
                ", isRead=" + isRead +
                ", msg_time='" + msg_time + '\'' +
                ", msg_type=" + msg_type +
                ", msg_content='" + msg_content + '\'' +
                ", msg_index='" + msg_index + '\'' +
                ", msg_title='" + msg_title + '\'' +
                ", msg_id=" + msg_id +
                ", user_phone='" + user_phone + '\'' +
                ", msg_storeurl='" + msg_storeurl + '\'' +
                ", yuyuetime='" + yuyuetime + '\'' +
                ", msg_confirm=" + msg_confirm +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg_logourl);
        dest.writeString(this.msg_billno);
        dest.writeString(this.msg_storenamezoon);
        dest.writeString(this.msg_billtime);
        dest.writeInt(this.enterTypeAndisRead);
        dest.writeString(this.isReadAndType);
        dest.writeInt(this._id);
        dest.writeLong(this.receive_time);
        dest.writeInt(this.isRead);
        dest.writeString(this.msg_time);
        dest.writeInt(this.msg_type);
        dest.writeString(this.msg_content);
        dest.writeString(this.msg_index);
        dest.writeString(this.msg_title);
        dest.writeLong(this.msg_id);
        dest.writeString(this.user_phone);
        dest.writeString(this.msg_storeurl);
        // yuyuetime and msg_confirm close the sequence, matching the last two reads in the parcel
        // constructor.
        dest.writeString(this.yuyuetime) ;
        dest.writeInt(this.msg_confirm);
    }

    /**
     * Reads the same nineteen values in writeToParcel's order. Reading a string where an int was
     * written would shift every later field.
     */
    protected PushMessageDB(Parcel in) {
        this.msg_logourl = in.readString();
        this.msg_billno = in.readString();
        this.msg_storenamezoon = in.readString();
        this.msg_billtime = in.readString();
        this.enterTypeAndisRead = in.readInt();
        this.isReadAndType = in.readString();
        this._id = in.readInt();
        this.receive_time = in.readLong();
        this.isRead = in.readInt();
        this.msg_time = in.readString();
        this.msg_type = in.readInt();
        this.msg_content = in.readString();
        this.msg_index = in.readString();
        this.msg_title = in.readString();
        this.msg_id = in.readLong();
        this.user_phone = in.readString();
        this.msg_storeurl = in.readString();
        this.yuyuetime = in.readString() ;
        this.msg_confirm = in.readInt() ;

    }

    /**
     * Android calls this creator to rebuild the message, or to size arrays of it, when
     * unparceling.
     */
    public static final Creator<PushMessageDB> CREATOR = new Creator<PushMessageDB>() {
        @Override
        public PushMessageDB createFromParcel(Parcel source) {
            return new PushMessageDB(source);
        }

        @Override
        public PushMessageDB[] newArray(int size) {
            return new PushMessageDB[size];
        }
    };
}
