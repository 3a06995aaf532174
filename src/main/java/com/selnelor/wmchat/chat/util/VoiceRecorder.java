/*
 * Records microphone audio to an AMR-NB file in the app's voice folder and reports loudness while
 * recording. startRecording releases any earlier recorder, then starts a new one and a polling
 * thread. stopRecoding or discardRecording stop and release it, and clearing isRecording ends the
 * thread. The recorder, flag, file, name and start time are shared by these calls and the thread,
 * so each instance holds one recording at a time.
 */
package com.selnelor.wmchat.chat.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.selnelor.commonlib.utils.WMHLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录制语音消息（amr），录音时每 100 毫秒把音量等级 0~13 作为 msg.what 发给 handler
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";
    private static final String EXTENSION = ".amr";
    private static final int MAX_LEVEL = 13;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音，返回录音文件路径
     */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            File dir = new File(context.getFilesDir(), "voice");
            // The voice folder under the app's files dir is created on first use; if that fails,
            // the RuntimeException below is thrown.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can not create " + dir);
            }
            voiceFileName = makeFileName(toChatUsername);
            voiceFilePath = new File(dir, voiceFileName).getAbsolutePath();
            file = new File(voiceFilePath);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            isRecording = true;
            recorder.start();
        } catch (Exception e) {
            WMHLog.e(TAG, "prepare() failed: " + e);
            throw new RuntimeException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRecording) {
                        // Read into a local because stop or discard can null the field from
                        // another thread between the check and the call.
                        MediaRecorder current = recorder;
                        if (current != null) {
                            // getMaxAmplitude gives the peak since the last call, from 0 to 32767.
                            // It is scaled to 0..13, so a peak of 16384 gives 16384*13/32767 = 6.
                            int level = current.getMaxAmplitude() * MAX_LEVEL / 0x7FFF;
                            handler.sendEmptyMessage(Math.max(0, Math.min(MAX_LEVEL, level)));
                        }
                        SystemClock.sleep(100);
                    }
                } catch (Exception e) {
                    WMHLog.e(TAG, e.toString());
                }
            }
        }).start();
        startTime = System.currentTimeMillis();
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 放弃录音，删除文件
     */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                WMHLog.e(TAG, "discardRecording: " + e);
            }
            // stop can throw, for example when nothing has been recorded yet; the recorder is
            // still released.
            recorder.release();
            recorder = null;
        }
        if (file != null && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        isRecording = false;
    }

    /**
     * 停止录音，返回录音秒数；文件不存在或不足 1 秒时为 0
     */
    public int stopRecoding() {
        // No recorder means nothing is running (it was never started, or was already stopped or
        // discarded), so the length is 0.
        if (recorder == null) {
            return 0;
        }
        // Cleared first so the polling thread stops reading the recorder that is released below.
        isRecording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            WMHLog.e(TAG, "stopRecoding: " + e);
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.exists() || !file.isFile() || file.length() == 0) {
            return 0;
        }
        // Whole seconds since the start, rounded down: 2500 ms gives 2, and anything under 1000 ms
        // gives 0 and deletes the file.
        int seconds = (int) (System.currentTimeMillis() - startTime) / 1000;
        if (seconds <= 0 && file.exists()) {
            file.delete();
        }
        return seconds;
    }

    /**
     * 本次录音的文件名（聊天对象 + 开始时间），还没有录音时按当前时间生成
     */
    public String getVoiceFileName(String uid) {
        // Reused until the next startRecording replaces it; before any recording, each call builds
        // a fresh name.
        if (voiceFileName != null) {
            return voiceFileName;
        }
        return makeFileName(uid);
    }

    private static String makeFileName(String uid) {
        return uid + new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()) + EXTENSION;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }
}
