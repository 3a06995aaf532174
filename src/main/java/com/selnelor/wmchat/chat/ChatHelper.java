/*
 * Keeps one helper that registers a chat connection listener when first built and lazily hands out
 * one Notifier. If the connection drops because the account logged in elsewhere or was removed,
 * the main screen is started in a new task with the account_removed extra. Activities are tracked
 * newest first without duplicates, and the Notifier vibrates and plays the default notification
 * sound for new messages, at most once a second.
 */
package com.selnelor.wmchat.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天辅助：记录前台的聊天相关界面，新消息时震动和响铃；账号在其他设备登录或被移除时通知主界面退出登录
 */
public class ChatHelper {

    private static ChatHelper instance = null;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private Notifier notifier;

    private ChatHelper() {
        // Registered once per process, since the constructor runs only when the singleton is first
        // built.
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int errorCode) {
                if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE || errorCode == EMError.USER_REMOVED) {
                    Context context = SelneLorApp.getContext();
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(new Intent(context, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("account_removed", true));
                }
            }
        });
    }

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public synchronized Notifier getNotifier() {
        if (notifier == null) {
            notifier = new Notifier(SelneLorApp.getContext());
        }
        return notifier;
    }

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            // An activity already in the list is neither added again nor moved.
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 新消息提醒：震动并播放系统提示音，清除时取消聊天通知
     */
    public static class Notifier {

        private static final int NOTIFY_ID = 0x0341;
        private static final long MIN_INTERVAL = 1000;

        private final Context appContext;
        private long lastNotifyTime;
        private Ringtone ringtone;

        Notifier(Context context) {
            // Only the application context is kept, so the notifier holds no activity.
            appContext = context.getApplicationContext();
        }

        public void reset() {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFY_ID);
            }
        }

        /**
         * 震动并响铃；两次提醒间隔不足 1 秒时忽略
         */
        public void vibrateAndPlayTone(EMMessage message) {
            long now = System.currentTimeMillis();
            // A skipped alert doesn't move the timer: alerts at 0, 600 and 1100 ms sound at 0 and
            // 1100.
            if (now - lastNotifyTime < MIN_INTERVAL) {
                return;
            }
            lastNotifyTime = now;
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Waits 0 ms, vibrates 180, pauses 80, vibrates 120; repeat index -1 plays the
                // pattern once.
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
            // The default notification tone is looked up once and reused, and one still playing
            // isn't restarted.
            if (ringtone == null) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(appContext, uri);
            }
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        }
    }
}
