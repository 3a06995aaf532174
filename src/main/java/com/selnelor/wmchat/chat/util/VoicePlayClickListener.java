package com.selnelor.wmchat.chat.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.utils.WMHLog;

import java.io.File;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;

/**
 * 点击语音消息播放，再点或点其他语音时停止；收到的语音播放后去掉未读红点
 */
public class VoicePlayClickListener implements View.OnClickListener {

    private static final String TAG = "VoicePlayClickListener";

    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;

    private final EMMessage message;
    private final EMVoiceMessageBody voiceBody;
    private final ImageView voiceIconView;
    private final BGABadgeRelativeLayout unreadLayout;
    private final RecyclerView.Adapter adapter;
    private final Activity activity;
    private final int position;
    private MediaPlayer mediaPlayer = null;
    private AnimationDrawable voiceAnimation = null;

    public VoicePlayClickListener(EMMessage message, ImageView v, BGABadgeRelativeLayout unreadLayout,
                                  RecyclerView.Adapter adapter, Activity activity, String username, int position) {
        this.message = message;
        this.voiceBody = (EMVoiceMessageBody) message.getBody();
        this.voiceIconView = v;
        this.unreadLayout = unreadLayout;
        this.adapter = adapter;
        this.activity = activity;
        this.position = position;
    }

    public void stopPlayVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.mipmap.chatfrom_voice_playing);
        } else {
            voiceIconView.setImageResource(R.mipmap.chatto_voice_playing);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        MyApp.app.playMsgId = null;
        adapter.notifyItemChanged(position);
    }

    public void playVoice(String filePath) {
        if (!new File(filePath).exists()) {
            return;
        }
        MyApp.app.playMsgId = message.getMsgId();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();
            if (message.direct() == EMMessage.Direct.RECEIVE && !message.isListened()) {
                message.setListened(true);
                if (unreadLayout != null) {
                    unreadLayout.hiddenBadge();
                }
            }
        } catch (Exception e) {
            WMHLog.e(TAG, "playVoice: " + e);
            isPlaying = false;
            MyApp.app.playMsgId = null;
        }
    }

    private void showAnimation() {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
            voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
            voiceAnimation.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            if (MyApp.app.playMsgId != null && MyApp.app.playMsgId.equals(message.getMsgId())) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            currentPlayListener.stopPlayVoice();
        }
        String localUrl = voiceBody == null ? null : voiceBody.getLocalUrl();
        if (localUrl != null && new File(localUrl).exists()) {
            playVoice(localUrl);
        } else {
            Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
        }
    }
}
