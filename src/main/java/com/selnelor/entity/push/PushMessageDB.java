/*
 * Models one received push message as a row in a local database through LitePal. Extending
 * DataSupport maps each field to a column, and rows are saved and queried through the inherited
 * methods. Each row carries the message text, title, type, timestamps, read state and the owning
 * user's phone, so lookups can be filtered per user.
 */
package com.selnelor.entity.push;

import org.litepal.crud.DataSupport;

/**
 * 存储在本地数据库中的推送消息表
 */
public class PushMessageDB extends DataSupport {

    /**
     * 消息ID
     */
    private int _id;

    /**
     * 消息接收时间
     */
    private long receive_time;

    /**
     * 是否已读:0,1
     */
    private int isRead;

    /**
     *消息时间
     */
    private String msg_time;

    /**
     *消息类型
     */
    private int msg_type;

    /**
     *消息内容
     */
    private String msg_content;

    /**
     *消息标识
     */
    private String msg_index;

    /**
     * 标题
     */
    private String msg_title;

    /**
     * 消息ID
     */
    private long msg_id;

    /**
     *消息所属用户
     */
    private String user_phone;

    /**
     * LitePal builds query results through this empty constructor, so it has to stay alongside the
     * full constructor below.
     */
    public PushMessageDB(){

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * receive_time is a long, while msg_time is kept as text, so the two cannot be compared
     * directly.
     */
    public long getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(long receive_time) {
        this.receive_time = receive_time;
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
     * Returns the stored int as is; callers compare it against 0 or 1 rather than reading a
     * boolean.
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

    /**
     * Arguments are positional in declaration order, and msg_content, msg_index and msg_title are
     * adjacent Strings, so passing them in a swapped order still compiles.
     */
    public PushMessageDB(int _id, long receive_time, int isRead, String msg_time, int msg_type, String msg_content, String msg_index, String msg_title, long msg_id, String user_phone) {
        this._id = _id;
        this.receive_time = receive_time;
        this.isRead = isRead;
        this.msg_time = msg_time;
        this.msg_type = msg_type;
        this.msg_content = msg_content;
        this.msg_index = msg_index;
        this.msg_title = msg_title;
        this.msg_id = msg_id;
        this.user_phone = user_phone;
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers printed bare, so a null title appears as
        // msg_title='null'.
        return "PushMessageDB{" +
                "_id=" + _id +
                ", receive_time=" + receive_time +
                ", isRead=" + isRead +
                ", msg_time='" + msg_time + '\'' +
                ", msg_type=" + msg_type +
                ", msg_content='" + msg_content + '\'' +
                ", msg_index='" + msg_index + '\'' +
                ", msg_title='" + msg_title + '\'' +
                ", msg_id=" + msg_id +
                ", user_phone='" + user_phone + '\'' +
                '}';
    }
}
