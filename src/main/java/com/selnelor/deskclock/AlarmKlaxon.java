/*
 * Plays the device's default alarm sound on a loop and vibrates for the Alarm carried in the start
 * intent, as a started service with no binding. Each start first calls stop(), so one alarm sounds
 * at a time and the timeout restarts, then plays and posts mKiller on the main looper. If nothing
 * stops the service within ten minutes, mKiller broadcasts ALARM_KILLED with the current alarm and
 * stops the service; onDestroy calls stop() to cancel the timeout, release the player and cancel
 * vibration.
 */
package com.selnelor.deskclock;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

/**
 * 闹钟响铃和震动，10 分钟无人处理时自动停止并通知全屏提醒关闭
 */
public class AlarmKlaxon extends Service {

    private static final String TAG = "AlarmKlaxon";
    /**
     * 600000 ms: 10 minutes × 60 s × 1000 ms.
     */
    private static final long ALARM_TIMEOUT = 10 * 60 * 1000L;
    /**
     * Off for 500 ms, then on for 500 ms; play() repeats it from index 0 until cancel() is called.
     */
    private static final long[] VIBRATE_PATTERN = {500, 500};

    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private Alarm mCurrentAlarm;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mKiller = new Runnable() {
        @Override
        public void run() {
            if (mCurrentAlarm != null) {
                Intent killed = new Intent(Alarms.ALARM_KILLED);
                killed.putExtra(Alarms.ALARM_INTENT_EXTRA, mCurrentAlarm);
                sendBroadcast(killed);
            }
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; with no alarm to sound, the service stops
        // instead of ringing.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Alarm alarm = intent.getParcelableExtra(Alarms.ALARM_INTENT_EXTRA);
        if (alarm == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Releases any player from an earlier start and removes its pending timeout before the new
        // alarm replaces mCurrentAlarm.
        stop();
        mCurrentAlarm = alarm;
        play();
        mHandler.postDelayed(mKiller, ALARM_TIMEOUT);
        return START_STICKY;
    }

    private void play() {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(this, alert);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "play alarm failed: " + e);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (mVibrator != null) {
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    private void stop() {
        mHandler.removeCallbacks(mKiller);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
