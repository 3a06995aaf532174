// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): the app key, redirect URL and scope the app registers with.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private String mAppKey;
    private String mRedirectUrl;
    private String mScope;
    private String mPackageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
        mPackageName = context.getPackageName();
    }
}
