/*
 * Lets WebView page script read the phone number kept in PrefManager through the annotated
 * getPhone. getJsObjectName returns the fixed string "UserInfo".
 */
package com.selnelor.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.selnelor.storage.PrefManager;

public class NativeUserInfo {
    private Context mContext;
    public NativeUserInfo(Context context) {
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
