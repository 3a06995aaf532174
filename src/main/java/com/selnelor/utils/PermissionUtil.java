/*
 * Checks runtime permissions and treats every permission as granted below Android M. On those
 * versions permissions are granted at install time.
 */
package com.selnelor.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

@TargetApi(23)
public abstract class PermissionUtil {

    /**
     * 验证权限结果
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty results array has nothing to reject, so it counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否已拥有全部权限
     */
    public static boolean hasSelfPermission(Activity context, String[] permissions) {
        if (!isMNC())
            return true;
        // Stops at the first permission not granted.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 是否已拥有该权限
     */
    public static boolean hasSelfPermission(Activity context, String permissions) {
        if (!isMNC())
            return true;
        return context.checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED ? false : true;
    }

    /**
     * True on API 23 (Android M) and above, where runtime permission checks apply.
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
