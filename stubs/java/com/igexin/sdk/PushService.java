// Stand-in for the Getui push SDK (not served): the service that the app subclasses (its own push
// service, started by PushManager.initialize) to host the push connection. The local push client
// keeps no connection, so the service only stays up.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
