/*
 * Holds one reminder alarm record and converts it from a database Cursor row and to and from a
 * Parcel. Columns supplies the content Uri, the column names and the query projection. The Cursor
 * constructor looks columns up by name. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.selnelor.deskclock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * 一条预约提醒闹钟，存在 AlarmProvider 里
 */
public final class Alarm implements Parcelable {

    public static class Columns implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://com.selnelor.deskclock/alarm");

        /** 预约单 id */
        public static final String ORDER_ID = "order_id";
        /** 提醒时间（毫秒） */
        public static final String ALARM_TIME = "alarm_time";
        /** 预约开始时间的文字 */
        public static final String STR_TIME = "str_time";
        /** 提醒标题 */
        public static final String LABEL = "label";
        /** 稍后提醒的时间（毫秒），0 表示没有 */
        public static final String SNOOZE_TIME = "snooze_time";

        /**
         * Projection for queries whose rows the Cursor constructor reads; it lists every column
         * that constructor looks up.
         */
        static final String[] ALARM_QUERY_COLUMNS = {_ID, ORDER_ID, ALARM_TIME, STR_TIME, LABEL, SNOOZE_TIME};
    }

    public int id;
    public long orderId;
    public long time;
    public String strTime;
    public String label;
    public long snoozeTime;

    public Alarm() {
    }

    Alarm(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // query must include all six.
        id = c.getInt(c.getColumnIndexOrThrow(Columns._ID));
        orderId = c.getLong(c.getColumnIndexOrThrow(Columns.ORDER_ID));
        time = c.getLong(c.getColumnIndexOrThrow(Columns.ALARM_TIME));
        strTime = c.getString(c.getColumnIndexOrThrow(Columns.STR_TIME));
        label = c.getString(c.getColumnIndexOrThrow(Columns.LABEL));
        snoozeTime = c.getLong(c.getColumnIndexOrThrow(Columns.SNOOZE_TIME));
    }

    Alarm(Parcel p) {
        // Reads in the same order writeToParcel writes: int, long, long, string, string, long.
        id = p.readInt();
        orderId = p.readLong();
        time = p.readLong();
        strTime = p.readString();
        label = p.readString();
        snoozeTime = p.readLong();
    }

    public String getLabelOrDefault(Context context) {
        // Returns a fixed reminder title when label is null or empty.
        if (TextUtils.isEmpty(label)) {
            return "预约提醒";
        }
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeLong(orderId);
        p.writeLong(time);
        p.writeString(strTime);
        p.writeString(label);
        p.writeLong(snoozeTime);
    }

    /**
     * Android requires this static CREATOR to rebuild Alarm objects from a Parcel.
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
