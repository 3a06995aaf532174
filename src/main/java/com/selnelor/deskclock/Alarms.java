/*
 * Schedules, snoozes and removes reminder alarms for appointments. setAlarm parses the start time,
 * stores a row through the alarm provider one hour ahead of that start, and registers an exact
 * wakeup with AlarmManager. When the wakeup fires it reaches AlarmReceiver, which reads the row
 * back through getAlarm. Each alarm id serves as the row id, the PendingIntent request code and
 * the notification id, so enabling, cancelling and notification removal all key on it.
 */
package com.selnelor.deskclock;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 预约提醒闹钟：在预约开始前一小时提醒，到时由 AlarmReceiver 响铃并打开 AlarmAlertFullScreen
 */
public class Alarms {

    public static final String ALARM_ALERT_ACTION = "com.selnelor.deskclock.ALARM_ALERT";
    public static final String CANCEL_SNOOZE_ACTION = "cancel_snooze";
    public static final String ALARM_KILLED = "alarm_killed";
    public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
    public static final String ALARM_ID = "alarm_id";

    /** 提前提醒的时间 */
    private static final long ALARM_AHEAD = 60 * 60 * 1000L;

    /**
     * 为预约设置提醒闹钟，预约已开始或提醒时间已过时不设置
     *
     * @param orderDate 预约日期：yyyy-MM-dd 或当天零点的毫秒数
     * @param beginTime 开始时间：HH:mm 或当天的分钟数
     */
    public static void setAlarm(Context context, int id, String orderDate, String beginTime, long orderId) throws ParseException {
        Calendar start = parseStartTime(orderDate, beginTime);
        if (start == null) {
            return;
        }
        // With a start at 14:30, alarmTime is 13:30 the same day; if that is now or already past,
        // nothing is stored or scheduled.
        long alarmTime = start.getTimeInMillis() - ALARM_AHEAD;
        if (alarmTime <= System.currentTimeMillis()) {
            return;
        }
        ContentValues values = new ContentValues();
        // The provider inserts with replace, so calling again with the same id overwrites the old
        // row.
        values.put(Alarm.Columns._ID, id);
        values.put(Alarm.Columns.ORDER_ID, orderId);
        values.put(Alarm.Columns.ALARM_TIME, alarmTime);
        // Stores the start time, not the alarm time, formatted as month-day hour:minute.
        values.put(Alarm.Columns.STR_TIME, new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(start.getTime()));
        values.put(Alarm.Columns.SNOOZE_TIME, 0);
        context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, values);
        // The row is written before scheduling, so AlarmReceiver can load it when the alert fires.
        enableAlert(context, id, alarmTime);
    }

    /**
     * Builds the start as a Calendar in the default time zone. An orderDate of digits only is read
     * as epoch millis; anything else is parsed as yyyy-MM-dd, and its ParseException propagates.
     * beginTime "09:05" and "545" both give 545 minutes, which is set as 9:05 with zero seconds,
     * so only the day of orderDate is kept. Empty input returns null, as does a non-number or a
     * missing minute part such as "9:", which split leaves as one element.
     */
    private static Calendar parseStartTime(String orderDate, String beginTime) throws ParseException {
        if (TextUtils.isEmpty(orderDate) || TextUtils.isEmpty(beginTime)) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        try {
            if (TextUtils.isDigitsOnly(orderDate)) {
                c.setTimeInMillis(Long.parseLong(orderDate));
            } else {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(orderDate));
            }
            int minutes;
            if (beginTime.contains(":")) {
                String[] parts = beginTime.split(":");
                minutes = Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
            } else {
                minutes = Integer.parseInt(beginTime.trim());
            }
            c.set(Calendar.HOUR_OF_DAY, minutes / 60);
            c.set(Calendar.MINUTE, minutes % 60);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Returns the first row for the id, or null when the cursor is null or empty.
     */
    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
                Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * 保存稍后提醒的时间并在那时再次提醒
     */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        ContentValues values = new ContentValues();
        values.put(Alarm.Columns.SNOOZE_TIME, time);
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), values, null, null);
        // Uses the same request code as the original alert, so it replaces any pending alert for
        // this id.
        enableAlert(context, id, time);
    }

    /**
     * 取消稍后提醒
     */
    static void cancelSnooze(Context context, int id) {
        ContentValues values = new ContentValues();
        values.put(Alarm.Columns.SNOOZE_TIME, 0);
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), values, null, null);
        // Clears the stored snooze, the pending alert and the notification posted under the same
        // id.
        disableAlert(context, id);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    /**
     * 删除预约单的所有提醒（预约取消时），messageId 为推送消息的 id，不参与查找
     */
    public static void deleteAlarm(Context context, int messageId, long orderId) {
        ContentResolver resolver = context.getContentResolver();
        String where = Alarm.Columns.ORDER_ID + "=?";
        String[] args = {String.valueOf(orderId)};
        // Ids are collected before the delete below, because once the rows are gone they can no
        // longer be looked up to cancel their alerts and notifications.
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = resolver.query(Alarm.Columns.CONTENT_URI, new String[]{Alarm.Columns._ID}, where, args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
            cursor.close();
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : ids) {
            disableAlert(context, id);
            nm.cancel(id);
        }
        resolver.delete(Alarm.Columns.CONTENT_URI, where, args);
    }

    private static PendingIntent alertIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ALARM_ALERT_ACTION);
        intent.putExtra(ALARM_ID, id);
        // The request code is the alarm id, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and disableAlert rebuilds
        // the same intent to match it for cancel.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void enableAlert(Context context, int id, long atTimeInMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = alertIntent(context, id);
        // From KitKat on, set() may be deferred, so setExact keeps the alert on time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
        }
    }

    private static void disableAlert(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alertIntent(context, id));
    }
}
