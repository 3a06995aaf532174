/*
 * When the broadcast arrives, reads the integer extras state and microphone, treating any nonzero
 * value as true and a missing one as false, then logs both flags and shows them in a short toast.
 */
package com.selnelor.wmchat.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hyphenate.util.EMLog;

public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean state = (intent.getIntExtra("state", 0) != 0);
        intent.getStringExtra("name");
        boolean microphone = (intent.getIntExtra("microphone", 0) != 0);
        String log = String.format("耳机插入: %b, 有麦克风: %b", state, microphone);
        EMLog.d("HeadsetReceiver", log);
        Toast.makeText(context, log, Toast.LENGTH_SHORT).show();
    }
}
