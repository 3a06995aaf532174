/*
 * Keeps one process-wide location client that produces repeated high-accuracy fixes and passes
 * them to registered listeners. getInstance builds it once from the application context. Building
 * it sets up a main-thread handler, initializes the map SDK and configures the client. Adding a
 * new receive listener starts the client. The SDK callback drops unusable fixes, stores the last
 * good one and posts it to every listener on the main thread. The client stops when no receive
 * listeners remain. A separately settable location context is broadcast to its own listener list
 * on the main thread.
 */
package com.selnelor.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.selnelor.wmchat.util.L;

import java.util.ArrayList;

public final class BDLocationManager {

    public static final BDLocation FAIL_LOCATION = new BDLocation();
    private static final String TAG = BDLocationManager.class.getSimpleName();
    /**
     * Only the application context is stored (see getInstance), so this static reference does not
     * hold an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BDLocationManager instance;
    private Context appContext;
    private Handler mainHandler;
    private LocationClient mLocationClient = null;
    /**
     * Receive listeners. Every add and remove is posted to the main thread, and an empty list is
     * what makes the client stop.
     */
    private ArrayList<OnReceiveLocationListener> listeners = new ArrayList<>();
    private ArrayList<OnLocationContextChangedListener> contextListeners = new ArrayList<>();

    private BDLocationManager(Context context) {
        this.appContext = context;
        initThis();
    }

    /**
     * Double-checked locking on the class with a volatile field. The first caller builds the
     * instance and later calls skip the lock. The context passed by any later caller is ignored.
     */
    public static BDLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BDLocationManager.class) {
                if (instance == null) {
                    instance = new BDLocationManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void initThis() {
        // All listener callbacks are posted through this handler, so they run on the main looper
        // whatever thread the SDK reports from.
        mainHandler = new Handler(appContext.getMainLooper());
        SDKInitializer.initialize(appContext);
        // The client must exist and have the callback registered before initLocation applies its
        // options to it.
        mLocationClient = new LocationClient(appContext);
        mLocationClient.registerLocationListener(locationListener);
        initLocation();
    }


    private void initLocation() {

        LocationClientOption option = new LocationClientOption();

        /**
         * @func 可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度
         * LocationMode. Battery_Saving：低功耗 LocationMode. Device_Sensors：仅使用设备
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        /**
         * @func 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标 bd09ll：百度经纬度坐标
         * bd09：百度墨卡托坐标 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
         */
        option.setCoorType("bd09ll");

        /**
         * @func 可选，设置发起定位请求的间隔，int类型，单位ms
         * 如果设置为0，则代表单次定位，即仅定位一次，默认为0
         * 如果设置非0，需设置1000ms以上才有效
         */
        option.setScanSpan(1000);

        /**
         * @func 可选，设置是否需要地址信息，默认不需要
         */
        option.setIsNeedAddress(true);

        /**
         * @func 可选，设置是否使用gps，默认false
         * 使用高精度和仅用设备两种定位模式的，参数必须设置为true
         */
        option.setOpenGps(true);

        /**
         * @func 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
         */
        option.setLocationNotify(true);


        /**
         * @func 可选，定位SDK内部是一个service，并放到了独立进程。
         * 设置是否在stop的时候杀死这个进程，默认不杀死
         */
        option.setIgnoreKillProcess(true);

        /**
         * @func 可选，设置是否收集Crash信息，默认收集，即参数为false
         */
        option.SetIgnoreCacheException(false);

        /**
         * @func 可选，如果设置了该接口，首次启动定位时，会先判断当前WIFI是否超出有效期，若超出有效期
         * ，会先重新扫描WIFI，然后定位
         */
        option.setWifiCacheTimeOut(5 * 60 * 1000);

        /**
         * @func 可选，如果设置了该接口，首次启动定位时，会先判断当前模拟GPS状态，若允许
         * 则返回GPS定位信息，如果不允许则过滤掉
         */
        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);
    }

    /**
     * Called for each newly added receive listener. A running client is asked to push a fresh
     * notification; otherwise the client is started.
     */
    private void start() {
        if (mLocationClient.isStarted()) {
            mLocationClient.requestNotifyLocation();
        } else {
            mLocationClient.start();
        }
    }

    /**
     * Leaves both listener lists untouched, so a later new registration starts the client again.
     */
    public void stop() {
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    @Nullable
    public BDLocation getLastLocation() {
        return lastLocation;
    }

    @Nullable
    public BDLocation getLocationContext() {
        return locationContext;
    }

    /**
     * Compares by reference, so passing the same object does nothing, but an equal copy still
     * notifies. The runnable reads the field when it runs, so if two changes are posted before
     * either runs, both report the newest value, each with its own old value.
     */
    public void setLocationContext(@Nullable final BDLocation locationContext) {
        if (this.locationContext == locationContext) {
            return;
        }
        final BDLocation oldLocation = this.locationContext;
        this.locationContext = locationContext;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnLocationContextChangedListener listener : contextListeners) {
                    listener.onLocationContextChanged(BDLocationManager.this.locationContext,
                            oldLocation);
                }
            }
        });
    }

    /**
     * Assigned only in the SDK callback after the filters pass, and read by getLastLocation and
     * the posted runnables.
     */
    private BDLocation lastLocation;
    private BDLocation locationContext;

    private BDAbstractLocationListener locationListener = new
            BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A fix is dropped before anything is stored if it is null or if either
                    // coordinate is 0 or Double.MIN_VALUE. So lastLocation only holds fixes with
                    // both coordinates set.
                    if (location == null) {// What !? error location
                        return;
                    }
                    //Receive Location
                    if (location.getLongitude() == Double.MIN_VALUE) {// Failed!
                        return;
                    }
                    if (location.getLongitude() == 0) {// Failed!
                        return;
                    }
                    if (location.getLatitude() == Double.MIN_VALUE) {// Failed!
                        return;
                    }
                    if (location.getLatitude() == 0) {// Failed!
                        return;
                    }
                    L.e(TAG, "on receive location:" + location.getLongitude() + "-" +
                            location.getLatitude() + "-" + location.getAddrStr() + "-" +
                            location.getAdCode());
                    lastLocation = location;
                    L.e(TAG, "listeners size = " + listeners.size());
                    // With nobody listening, the client is stopped at once. It starts again when
                    // registerListener adds a new listener.
                    if (listeners.size() == 0) {
                        L.e(TAG, "no listeners registered, stop service!");
                        mLocationClient.stop();
                        return;
                    }
                    L.e(TAG, "notify location to listeners on MainThread!");
                    // Each listener receives lastLocation as read when this runnable runs, which
                    // may be a newer fix than the one that triggered the post.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnReceiveLocationListener listener : listeners) {
                                listener.onReceiveLocation(lastLocation);
                            }
                        }
                    });
                }
            };

    /**
     * Posted so the list is only changed on the main thread. A listener already present is ignored
     * and does not restart the client.
     */
    public void registerListener(@NonNull final OnReceiveLocationListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                    start();
                }
            }
        });
    }

    /**
     * Removing an absent listener changes nothing. The client stops once the receive list is
     * empty, even if context listeners remain.
     */
    public void unregisterListener(@NonNull final OnReceiveLocationListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
                if (listeners.size() == 0) {
                    L.e(TAG, "no listeners registered, stop service!");
                    mLocationClient.stop();
                }
            }
        });
    }

    /**
     * Context listeners never start the client; they only hear changes made through
     * setLocationContext.
     */
    public void registerContextChangedListener(@NonNull final OnLocationContextChangedListener
                                                       listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!contextListeners.contains(listener)) {
                    contextListeners.add(listener);
                }
            }
        });
    }

    public void unregisterContextChangedListener(@NonNull final OnLocationContextChangedListener
                                                         listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                contextListeners.remove(listener);
                // Unlike unregisterListener, this checks both lists, so the client keeps running
                // while any receive listener is registered.
                if (contextListeners.size() == 0 && listeners.size() == 0) {
                    L.e(TAG, "no listeners registered, stop service!");
                    mLocationClient.stop();
                }
            }
        });
    }

    public interface OnReceiveLocationListener {
        void onReceiveLocation(BDLocation location);
    }

    public interface OnLocationContextChangedListener {
        void onLocationContextChanged(
                @Nullable BDLocation newLocationContext,
                @Nullable BDLocation oldLocationContext);
    }
}
