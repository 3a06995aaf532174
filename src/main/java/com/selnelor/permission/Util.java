/*
 * Static helpers for runtime permissions: a check for API level 23 or higher, a filter that
 * returns the requested permissions not yet granted, and a resolver from a support Fragment or an
 * Activity to its Activity.
 */
package com.selnelor.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Util
{

    @TargetApi(23)
    public static boolean getAndroidOSVersion()
    {
        int osVersion = Build.VERSION.SDK_INT;
        if (osVersion >= 23)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns, in input order, the permissions whose check result is not PERMISSION_GRANTED (0).
     * An empty array yields an empty list.
     */
    public static ArrayList<String> findNoPassPermissions(Activity acitivty, String[] permissions)
    {
        ArrayList<String> denyPermissions = new ArrayList<>();
        for (String p : permissions)
        {
            if (ContextCompat.checkSelfPermission(acitivty, p) != 0)
            {
                denyPermissions.add(p);
            }
        }
        return denyPermissions;
    }

    /**
     * Returns null for any other type. A Fragment that is not attached also yields null from
     * getActivity.
     */
    public static Activity getActivity(Object object)
    {
        if (object instanceof Fragment)
        {
            return ((Fragment) object).getActivity();
        }
        if (object instanceof Activity)
        {
            return (Activity) object;
        }
        return null;
    }
}
