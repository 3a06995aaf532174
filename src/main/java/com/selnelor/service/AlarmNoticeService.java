/*
 * Sets a two-minute wakeup alarm that starts this same service again, and that second start posts
 * a reminder notification. A start with action 1 in the "data" extra schedules the alarm. When the
 * alarm fires, the system starts the service with action 2, which shows the notification, cancels
 * the alarm and stops the service. Scheduling and cancelling build matching PendingIntents, so the
 * cancel finds the alarm set earlier. The notification builder is made once in onCreate and reused
 * for each notification shown.
 */
package com.selnelor.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.storage.DBManager;
import com.selnelor.ui.MessageActivity;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 后台相关的服务
 */
public class AlarmNoticeService extends Service {
    private final String TAG = AlarmNoticeService.class.getSimpleName();

    /**
     * 启动
     */
    public static final int ACTION_FLAG_SET_ALARM = 1;

    /**
     * 保活
     */
    private final int ACTION_FLAG_KEEP_ALIVE = 2;
    /**
     * 启动保活的requestCode
     */
    private final int KEEP_ALIVE_REQ_CODE = 100;
    //管理器
    private DBManager mDBManager;
    // 消息通知相关
    /**
     * 通知管理器
     */
    private NotificationManagerCompat mV4NotificationManager;
    /**
     * 消息通知Builder
     */
    private NotificationCompat.Builder mMessageNotifyBuilder;
    /**
     * 消息通知
     */
    private Notification mNotification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDBManager = DBManager.getInstance(getApplicationContext());
        mV4NotificationManager = NotificationManagerCompat.from(this);
        // The builder must exist before any command arrives, since showMessageNotify only updates
        // and reuses it.
        createNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
        } else {
            // Commands are read from the int extra "data". A missing extra gives -1, which falls
            // to the default branch and stops the service.
            int action = intent.getIntExtra("data", -1);
            switch (action) {
                // 开启闹铃
                case ACTION_FLAG_SET_ALARM: {
                    Log.d(TAG, "==========ACTION_FLAG_START_ALARM========");
                    // The service is not stopped after scheduling. It stays alive until the alarm
                    // brings action 2 back.
                    onSetAlarmCmd(intent);
                }
                break;
                case ACTION_FLAG_KEEP_ALIVE: {
                    Log.d(TAG, "==========ACTION_FLAG_KEEP_ALIVE========");
                    showMessageNotify("护理提醒", "该去护理了咚咚咚");
                    // 停止启动当前service的闹钟
                    stopKeepAlive();
                    // 完成后停止当前service
                    stopSelf();
                }
                break;
                default:
                    stopSelf();
                    break;
            }
        }
        return START_NOT_STICKY;
    }


    /**
     * 处理开启闹钟的命令
     *
     * @param intent
     */
    private void onSetAlarmCmd(Intent intent) {
        try {
            keepAlive("2016-2-14 11:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建通知Builder
     */
    private void createNotification() {
        mMessageNotifyBuilder = new NotificationCompat.Builder(this);
        // 通知栏闹铃取消震动
        mMessageNotifyBuilder.setVibrate(null);
        mMessageNotifyBuilder.setAutoCancel(false);
        // Clears only the vibrate bit: DEFAULT_ALL with DEFAULT_VIBRATE masked out keeps the
        // default sound and lights.
        mMessageNotifyBuilder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE);
        mMessageNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mMessageNotifyBuilder.setSmallIcon(R.drawable.ic_notification);
    }

    /**
     * 取消保活操作（闹钟）
     */
    private void stopKeepAlive() {
        // 构造闹钟的发送的intent
        Intent intent = new Intent(AlarmNoticeService.this, AlarmNoticeService.class);
        // Built the same way as in keepAlive. PendingIntent matching ignores extras but uses the
        // target component and request code, so reusing this class and KEEP_ALIVE_REQ_CODE lets
        // cancel remove the alarm set there.
        intent.putExtra("data", ACTION_FLAG_KEEP_ALIVE);
        // 发送给service
        PendingIntent pi = PendingIntent.getService(
                AlarmNoticeService.this, KEEP_ALIVE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 获取闹钟管理器
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * 保活操作（闹钟）
     *
     * @param hisAlarm 时间字符串（当前未使用）
     * @throws ParseException
     */
    private void keepAlive(String hisAlarm) throws ParseException {
        // Sets a one-shot RTC_WAKEUP alarm for two minutes after the current wall-clock time,
        // aimed at this service with action 2.
        Log.d(TAG, "keepAlive()");
        // 设置2分钟后的闹钟
        Calendar calendar = Calendar.getInstance();
        // Example: called at 10:58:30, the target becomes 11:00:30 local time, and getTimeInMillis
        // turns that into epoch milliseconds for the alarm.
        calendar.add(Calendar.MINUTE, 2);
        // 闹钟时间在当前时间之后
        if (Calendar.getInstance().before(calendar)) {
            Log.d(TAG, ".....setAlarm.....");
            // 开启闹钟
            // 构造闹钟的发送的intent
            Intent intent = new Intent(AlarmNoticeService.this, AlarmNoticeService.class);
            // The fixed request code with FLAG_UPDATE_CURRENT gives an equal PendingIntent on each
            // call, and AlarmManager.set replaces an alarm with an equal PendingIntent, so at most
            // one keep-alive alarm is pending.
            intent.putExtra("data", ACTION_FLAG_KEEP_ALIVE);
            // 发送给service
            PendingIntent pi = PendingIntent.getService(
                    AlarmNoticeService.this, KEEP_ALIVE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 获取闹钟管理器
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // 启动闹钟
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }



    /**
     * 显示消息通知
     *
     * @param title 标题
     * @param msg   内容
     */
    private void showMessageNotify(String title, String msg) {
        Intent viewIntent = new Intent(this, MessageActivity.class);
        PendingIntent viewPendingIntent = PendingIntent.getActivity(this, 0, viewIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mMessageNotifyBuilder.setContentIntent(viewPendingIntent);

        // The time is set on every call because the shared builder would otherwise keep the
        // previous timestamp.
        long when = System.currentTimeMillis();
        mMessageNotifyBuilder.setWhen(when);

        mMessageNotifyBuilder.setTicker(title);
        mMessageNotifyBuilder.setContentTitle(title);
        mMessageNotifyBuilder.setContentText(msg);

        mNotification = mMessageNotifyBuilder.build();
        // The assignment replaces every flag bit the builder set, leaving only auto-cancel.
        // Tapping the notification therefore removes it, even though the builder was told not to.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // A fixed notification id means each new reminder replaces the one already shown instead
        // of stacking.
        mV4NotificationManager.notify(SelneLor.NOTIFY_ID_MSG_MESSAGE, mNotification);
    }

}
