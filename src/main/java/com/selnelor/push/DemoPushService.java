package com.selnelor.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的自定义推送服务，初始化个推时传入，保持推送进程常驻
 */
public class DemoPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
