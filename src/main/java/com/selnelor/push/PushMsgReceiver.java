/*
 * Receives push broadcasts and dispatches on the integer "action" extra. Action 10001 carries a
 * message payload, which is decoded and forwarded to PushManagerService. Action 10002 carries a
 * client id, which is forwarded to ClientIdUploadService. Any other action is ignored.
 */
package com.selnelor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnelor.service.ClientIdUploadService;
import com.selnelor.utils.MyLog;

public class PushMsgReceiver  extends BroadcastReceiver{
    private static final String TAG = PushMsgReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Reads the extras directly, so the broadcast must carry a Bundle; a missing action reads
        // as 0 and falls through to default.
        switch (bundle.getInt("action")) {
        case 10001:
            // 获取透传数据
             byte[] payload = bundle.getByteArray("payload");
             if (null != payload) {
                 // Decodes the bytes with the platform's default charset.
                 String data = new String(payload);
                 MyLog.i(TAG, "receive push message:" + data);       
                 startPushManager(context, data);
             }        
            break;
        case 10002:
            // 获取ClientID(CID)
            String cid = bundle.getString("clientid");
            // The id is forwarded even when the extra is absent, in which case null is sent.
            startClientIdUploader(context, cid);
            Log.d(TAG, "GET_CLIENTID clientId=" + cid);        
            break;
        default:
            break;
        }
    }
    
    private void startClientIdUploader(Context context, String clientId) {
        // The explicit class set on the next line decides which service starts; the action string
        // only travels with the intent.
        Intent i = new Intent("com.selnelor.service.ClientIdUpload");
        i.setClass(context, ClientIdUploadService.class);
        // The cmd extra marks this as a new client id, while the id itself goes under client_id.
        i.putExtra("cmd", ClientIdUploadService.CMD_NEW_CLIENTID);
        i.putExtra("client_id", clientId);
        context.startService(i);
    }
    
    private void startPushManager(Context context, String data) {
        Intent i = new Intent("com.selnelor.service.PushManager");
        i.setClass(context, PushManagerService.class);
        i.putExtra("message_data", data);
        context.startService(i);
    }
    
}
