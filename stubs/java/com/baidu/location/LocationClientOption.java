// Stand-in for the Baidu location SDK (not served): how a LocationClient locates. The stand-in acts on
// the location mode, GPS use, scan span, address need and simulated-GPS filter; the other settings
// concern the Baidu service process and are only accepted.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    int scanSpan = 0;
    boolean isNeedAddress = false;
    boolean openGps = false;
    boolean enableSimulateGps = false;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /**
     * Accepted as given; fixes keep the device's own coordinates.
     */
    public void setCoorType(String coorType) {
    }

    /**
     * 0 for a single fix; 1000 ms or more for a fix at least that often.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
