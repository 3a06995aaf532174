/*
 * Handles two broadcast actions. A cancel-snooze action clears the snooze for the given id. The
 * alert action loads that alarm from the provider and starts both AlarmKlaxon and the full-screen
 * alert with it. Other actions, and ids with no stored row, are ignored.
 */
package com.selnelor.deskclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 闹钟到时：响铃并打开全屏提醒；点击“稍后提醒”通知时取消稍后提醒
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(Alarms.ALARM_ID, -1);
        if (Alarms.CANCEL_SNOOZE_ACTION.equals(intent.getAction())) {
            Alarms.cancelSnooze(context, id);
            return;
        }
        if (!Alarms.ALARM_ALERT_ACTION.equals(intent.getAction())) {
            return;
        }
        Alarm alarm = Alarms.getAlarm(context.getContentResolver(), id);
        if (alarm == null) {
            return;
        }
        Intent playAlarm = new Intent(context, AlarmKlaxon.class);
        playAlarm.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
        context.startService(playAlarm);

        Intent alert = new Intent(context, AlarmAlertFullScreen.class);
        alert.putExtra(Alarms.ALARM_INTENT_EXTRA, alarm);
        // NEW_TASK is required to start an activity from a receiver's context.
        alert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(alert);
    }
}
