/*
 * Requests the location permissions, then registers as a Baidu location listener. On the first
 * location fix it saves the coordinates and starts the app-start report service, so the report
 * waits on both the permission grant and a location fix.
 */
package com.selnelor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.manager.BDLocationManager;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.service.AppStartReportService;

public class LBSUtils implements BDLocationManager.OnReceiveLocationListener {

    private static final String TAG = "LBSUtils";

    private static LBSUtils mUtils = null;
    /**
     * Defaults to false; until it is set to true, init does nothing.
     */
    public static boolean ENABLE;

    private LBSUtils() {
    }

    /**
     * Lazily creates the single instance; the synchronized method keeps concurrent first calls
     * from creating two.
     */
    public synchronized static LBSUtils getInstance() {
        if (mUtils == null)
            mUtils = new LBSUtils();
        return mUtils;
    }

    /**
     * Returns the singleton so calls can be chained; the location work happens later, through the
     * permission callback.
     */
    public LBSUtils init(final Activity context) {
        if (!ENABLE)
            return mUtils;
        Permission.with(context).addRequestCode(101)
                .addPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .addInterface(new PermissionResult() {
                    @Override
                    public void result(int code) {
                        // Registration happens only after the permission result; on failure
                        // nothing is registered and no report is started.
                        BDLocationManager.getInstance(context).registerListener(LBSUtils.this);
                    }

                    @Override
                    public void faild(int code) {

                    }
                }).submit();

        return mUtils;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // With no application context the fix is ignored and the listener stays registered.
        if (UIUtils.getContext() != null) {
            // Stored as "latitude,longitude", for example "31.2,121.5".
            String location = bdLocation.getLatitude() + "," + bdLocation.getLongitude();
            PrefManager.getInstance(UIUtils.getContext()).saveLocation(location);
            // Unregistering after the first fix means each init records one location and starts
            // one report.
            BDLocationManager.getInstance(UIUtils.getContext()).unregisterListener(this);
            Intent intent = new Intent("com.selnelor.service.AppStartReport");
            intent.setClass(UIUtils.getContext(), AppStartReportService.class);
            intent.putExtra("cmd", AppStartReportService.APP_START);
            UIUtils.getContext().startService(intent);
        }
    }
}
