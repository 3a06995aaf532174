/*
 * Runs a Baidu location client inside a started service and passes each location fix to callbacks
 * held in one static list. Callers use the static start, stop and pause helpers. Each helper
 * changes the list first and then, except pause, sends a command intent. onStartCommand reads that
 * intent and either starts the client or stops the service. Because the list is static, callbacks
 * outlive any single service instance, and a start or stop command ends the service when the list
 * is empty.
 */
package com.selnelor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.concurrent.CopyOnWriteArrayList;

/********************************************************************************
 * File Name:    LocationService.java
 *
 * Description:
 *           本服务是实现定位功能的后台支持，在需要获取位置信息的地方可以
 *           通过{@ #addCallback(ILocCallback)}和{@ #removeCallback(ILocCallback)}
 *           添加和删除回调函数,定位结果通过{@ #ILocCallback}返回
 *******************************************************************************/
public class LocationService extends Service {

    /**
     * Receives every location fix delivered while the callback stays registered.
     */
    public interface ILocCallback {
        public void onLocation(BDLocation location);
    }

    private final String TAG = LocationService.class.getSimpleName();

    public class LocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so a callback that adds or
            // removes itself during dispatch does not break the loop.
            for(ILocCallback callback : mCallbacks) {
                callback.onLocation(location);
            }
        }

    }

    private LocationListenner mLocListener;
    private LocationClient mLocClient;
    private LocationClientOption mOption;

    /**
     * Static, so callbacks can be registered before the service is created. A callback added twice
     * is stored twice and receives each fix twice; one remove drops only one copy.
     */
    private static CopyOnWriteArrayList<ILocCallback> mCallbacks = new CopyOnWriteArrayList<ILocCallback>();
    public static void addCallback(ILocCallback callback) {
        mCallbacks.add(callback);
    }
    public static void removeCallback(ILocCallback callback) {
        mCallbacks.remove(callback);
    }

    public static void startLocService(Context context, ILocCallback callback, int scanSpan) {
        // Registered before the start command is sent, because start() stops the service when the
        // list is empty.
        addCallback(callback);
        Intent intent = new Intent("com.selnelor.service.Location");
        intent.setClass(context, LocationService.class);
        intent.putExtra("data", "start");
        // A scan span at or below zero leaves the current span unchanged.
        intent.putExtra("data1", scanSpan);
        context.startService(intent);
    }
    public static void stopLocService(Context context, ILocCallback callback) {
        // The stop command ends the service only if no other callback remains.
        removeCallback(callback);
            Intent intent = new Intent("com.selnelor.service.Location");
            intent.setClass(context, LocationService.class);
            intent.putExtra("data", "stop");
            context.startService(intent);
    }

    public static void pauseLocService(Context context, ILocCallback callback) {
        // No intent is sent, so the client keeps running, even when the list is now empty, until a
        // stop command arrives.
        removeCallback(callback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mLocListener = new LocationListenner();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(mLocListener);

        // These option values are set once per service instance; start() later overrides only the
        // scan span.
        mOption = new LocationClientOption();
        mOption.setOpenGps(true); // 打开gps
        mOption.setCoorType("bd09ll"); // 设置坐标类型
        mOption.setScanSpan(2000);  // 设置扫描间隔
        mOption.setNeedDeviceDirect(true);// 返回定位结果包含手机机头的方向
        mOption.setIsNeedAddress(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
        } else {
            String data = intent.getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                stopSelf();
            } else {
                if (TextUtils.equals(data, "start")) {
                    // A missing data1 extra yields -1, which start() treats as keep the current
                    // span.
                    int scanSpan = intent.getIntExtra("data1", -1);
                    start(scanSpan);
                } else if (TextUtils.equals(data, "stop")) {
                    stop();
                } else {
                    stopSelf();
                }
            }

        }
        // After the process is killed, the last intent is redelivered, but the static list then
        // starts empty, so a redelivered start stops the service.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mLocClient.unRegisterLocationListener(mLocListener);
        mLocClient.stop();
        mLocClient = null;
        mLocClient = null;
        Log.d(TAG, "...onDestroy...");
    }

    private void stop() {
        // Other callbacks keep the service alive; only the last removal lets a stop command end
        // it.
        if (mCallbacks.isEmpty()) {
            stopSelf();
        }
    }

    /**
     * @Description: 开启定位
     * @param scanSpan
     */
    private void start(int scanSpan) {
        if (mCallbacks.isEmpty()) {
            stopSelf();
        } else {
            // Example: start(5000) sets a 5000 span; a later start(-1) keeps 5000 because mOption
            // persists across commands.
            if(scanSpan > 0){
                mOption.setScanSpan(scanSpan);
            }
            // The option is reapplied on every start, so a new span takes effect even while the
            // client is already running.
            mLocClient.setLocOption(mOption);
            if (!mLocClient.isStarted()) {
                mLocClient.start();
            }
        }
    }

}
