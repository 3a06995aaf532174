/*
 * Exposes the stored phone number to page scripts through a JavaScript bridge object. Only
 * getPhone carries @JavascriptInterface, so it is the only method scripts can call;
 * getJsObjectName returns the fixed name "UserInfo".
 */
package com.selnelor.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.selnelor.storage.PrefManager;

public class NativeMethod {

    private Context mContext;

    public NativeMethod(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String getPhone() {
        return PrefManager.getInstance(mContext.getApplicationContext()).getPhone();
    }

    public String getJsObjectName() {
        return "UserInfo";
    }

}
