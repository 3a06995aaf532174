// Stand-in for the Baidu location SDK (not served): locates through android.location.LocationManager
// instead of Baidu's service. start() hands the newest last-known fix to the listeners (a failed
// BDLocation when there is none or no permission) and, with a scan span, every later fix; fixes keep
// the device's own coordinates, and the address comes from android.location.Geocoder when asked for.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates through the platform LocationManager, so fixes carry the device's own WGS-84
 * coordinates. The Baidu SDK locates through its own service and converts coordinates to the type
 * set with setCoorType, such as bd09ll.
 */
public class LocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started && accept(location)) {
                notifyListeners(toBDLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            stopUpdates();
            requestUpdates();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        requestUpdates();
        requestNotifyLocation();
    }

    public void stop() {
        started = false;
        stopUpdates();
    }

    /**
     * Hands the current fix to the listeners on the main thread.
     */
    public void requestNotifyLocation() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    notifyListeners(currentLocation());
                }
            }
        });
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        providers.add(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    private void requestUpdates() {
        if (option.scanSpan < 1000) {
            return;
        }
        LocationManager manager = locationManager();
        if (manager == null) {
            return;
        }
        for (String provider : providers()) {
            try {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: that source gives no fixes
            }
        }
    }

    private void stopUpdates() {
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private boolean accept(Location location) {
        return location != null && (option.enableSimulateGps || !location.isFromMockProvider());
    }

    /**
     * The newest last-known fix of the allowed providers, or a failed BDLocation.
     */
    private BDLocation currentLocation() {
        LocationManager manager = locationManager();
        Location best = null;
        if (manager != null) {
            for (String provider : providers()) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (accept(location) && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider: that source gives no fix
                }
            }
        }
        return best == null ? new BDLocation() : toBDLocation(best);
    }

    private BDLocation toBDLocation(Location location) {
        Address address = null;
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                // The address comes from the platform Geocoder, which may be absent or return
                // nothing. The Baidu SDK returns the address from its own service.
                List<android.location.Address> found = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    // The adcode is always null here, while the Baidu SDK fills in the district's
                    // administrative code.
                    address = new Address(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null,
                            a.getAdminArea(), a.getLocality(), null);
                }
            } catch (Exception e) {
                // no geocoder answer: the fix goes out without an address
            }
        }
        return new BDLocation(location.getLatitude(), location.getLongitude(), address);
    }

    private void notifyListeners(BDLocation location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        for (BDAbstractLocationListener listener : abstractListeners) {
            listener.onReceiveLocation(location);
        }
    }
}
