/*
 * Handles callbacks from the push SDK's intent service. Transparent message payloads become a
 * string that is handed to GetPushMessAsyncTask. A non-empty client id is saved to preferences.
 * The remaining callbacks only log or do nothing, and start launches the service from an activity.
 */
package com.selnelor.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.selnelor.asyncTask.GetPushMessAsyncTask;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.ui.BaseActivity;
import com.selnelor.wmchat.util.L;

public class DemoIntentService extends GTIntentService {
    /**
     * Assigned only when a client id arrives; no other callback uses it.
     */
    PrefManager prefManager;

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, DemoIntentService.class);
        context.startService(intent);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // Decoded with the platform default charset. The whole string goes to the task without
        // parsing here.
        String data = new String(payload);
        Log.e("wwz_log", "push msg:" + data);
        new GetPushMessAsyncTask(this,data).execute();
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // A null or empty id is skipped, so a stored id is not overwritten with nothing.
        if(!TextUtils.isEmpty(clientid)){
            prefManager=PrefManager.getInstance(context);
            prefManager.saveClientId(clientid);
            WMHLog.e("onReceiveClientId-----------clientid :"+clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        L.e("onNotificationMessageArrived");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        L.e("onNotificationMessageClicked");
    }

}
