/*
 * Keeps each pending permission callback in a static SparseArray keyed by request code, so the
 * static result methods can find it after the system dialog closes. submit answers at once when
 * nothing needs asking. Otherwise it saves the callback and asks only for the permissions that are
 * not yet granted.
 */
package com.selnelor.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 运行时权限申请：Permission.with(activity 或 fragment).addRequestCode(..).addPermissions(..)
 * .addInterface(..).submit()。结果由 BaseActivity.onRequestPermissionsResult 转回这里。
 */
public class Permission {

    /**
     * Shared by all instances. A second submit with the same request code replaces the earlier
     * callback, and each entry is removed when its result arrives.
     */
    private static final SparseArray<PermissionResult> sResults = new SparseArray<PermissionResult>();

    private final Object mObject;
    private int mRequestCode;
    /**
     * Empty until addPermissions is called; a later call replaces the whole array rather than
     * adding to it.
     */
    private String[] mPermissions = new String[0];
    private PermissionResult mResult;

    private Permission(Object object) {
        mObject = object;
    }

    /**
     * @param object Activity 或 support Fragment
     */
    public static Permission with(Object object) {
        return new Permission(object);
    }

    public Permission addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Permission addPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public Permission addInterface(PermissionResult result) {
        mResult = result;
        return this;
    }

    /**
     * 已全部授予（或系统低于 6.0）时直接回调 result，否则向系统申请未授予的权限
     */
    public void submit() {
        Activity activity = Util.getActivity(mObject);
        // Fails fast with IllegalArgumentException before any callback runs when no Activity can
        // be found for mObject.
        if (activity == null) {
            throw new IllegalArgumentException(mObject + " is not an Activity or a support Fragment");
        }
        if (!Util.getAndroidOSVersion()) {
            if (mResult != null) {
                mResult.result(mRequestCode);
            }
            return;
        }
        // Only permissions not yet granted are asked for. Requesting camera and storage with
        // camera already granted asks for storage alone.
        ArrayList<String> denied = Util.findNoPassPermissions(activity, mPermissions);
        if (denied.isEmpty()) {
            if (mResult != null) {
                mResult.result(mRequestCode);
            }
            return;
        }
        // Without a callback nothing is stored, so the later result for this request code is
        // ignored.
        if (mResult != null) {
            sResults.put(mRequestCode, mResult);
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), mRequestCode);
    }

    /**
     * 申请的权限全部授予
     */
    public static void onRequestPermissionsResult(int requestCode) {
        PermissionResult result = sResults.get(requestCode);
        // The entry is removed before the callback runs, so each stored callback fires at most
        // once. A request code with no entry does nothing.
        if (result != null) {
            sResults.remove(requestCode);
            result.result(requestCode);
        }
    }

    /**
     * 有权限被拒绝
     */
    public static void onFaildRPermissionsResult(int requestCode) {
        PermissionResult result = sResults.get(requestCode);
        // Same removal rule as the granted path, ending in faild instead of result.
        if (result != null) {
            sResults.remove(requestCode);
            result.faild(requestCode);
        }
    }
}
